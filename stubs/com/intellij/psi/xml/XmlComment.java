// Stand-in for the IDE platform's XmlComment: only what this project calls.
package com.intellij.psi.xml;

public interface XmlComment extends XmlElement {
}
