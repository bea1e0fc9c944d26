// Stand-in for the IDE platform's XmlAttributeValue: only what this project calls.
package com.intellij.psi.xml;

public interface XmlAttributeValue extends XmlElement {
  default String getValue() {
    String text = getText();
    return text == null ? null : com.intellij.openapi.util.text.StringUtil.unquoteString(text);
  }
}
