// Stand-in for the IDE platform's XmlToken: only what this project calls.
package com.intellij.psi.xml;

public interface XmlToken extends XmlElement {
}
