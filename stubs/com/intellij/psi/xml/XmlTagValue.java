// Stand-in for the IDE platform's XmlTagValue: only what this project calls.
package com.intellij.psi.xml;

public interface XmlTagValue {
  XmlTagChild[] getChildren();

  default String getText() {
    StringBuilder text = new StringBuilder();
    for (XmlTagChild child : getChildren()) text.append(child.getText());
    return text.toString();
  }

  /** From the start of the first child to the end of the last; empty where there are none. */
  default com.intellij.openapi.util.TextRange getTextRange() {
    XmlTagChild[] children = getChildren();
    if (children.length == 0) return com.intellij.openapi.util.TextRange.EMPTY_RANGE;
    return new com.intellij.openapi.util.TextRange(children[0].getTextRange().getStartOffset(),
                                                   children[children.length - 1].getTextRange().getEndOffset());
  }

  /** The text children. */
  default XmlText[] getTextElements() {
    return java.util.Arrays.stream(getChildren()).filter(XmlText.class::isInstance).toArray(XmlText[]::new);
  }

  default void setText(String text) {
    // Throws here; the platform replaces the tag's body with the text.
    throw new UnsupportedOperationException();
  }

  default String getTrimmedText() {
    return getText().trim();
  }
}
