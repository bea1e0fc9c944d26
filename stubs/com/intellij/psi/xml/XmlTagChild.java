// Stand-in for the IDE platform's XmlTagChild: only what this project calls.
package com.intellij.psi.xml;

public interface XmlTagChild extends XmlElement {
  XmlTagChild[] EMPTY_ARRAY = new XmlTagChild[0];
}
