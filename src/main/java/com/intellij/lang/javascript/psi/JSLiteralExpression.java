package com.intellij.lang.javascript.psi;

/**
 * A literal: a string, a number, true, null.
 */
public interface JSLiteralExpression extends JSExpression {
  /**
   * Whether the literal is a string in single or double quotes.
   */
  default boolean isQuotedLiteral() {
    String text = getText();
    return text != null && com.intellij.openapi.util.text.StringUtil.isQuotedString(text);
  }
}
