// Stand-in for the IDE platform's XmlTagValue: only what this project calls.
package com.intellij.psi.xml;

public interface XmlTagValue {
  XmlTagChild[] getChildren();

  default String getText() {
    StringBuilder text = new StringBuilder();
    for (XmlTagChild child : getChildren()) text.append(child.getText());
    return text.toString();
  }

  default String getTrimmedText() {
    return getText().trim();
  }
}
