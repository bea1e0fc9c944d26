package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSLiteralExpression;

/**
 * A template literal: `a ${b} c`.
 */
public interface JSStringTemplateExpression extends JSLiteralExpression {
  /** The expressions of the placeholders, in order: b of `a ${b} c`. */
  default com.intellij.lang.javascript.psi.JSExpression @org.jetbrains.annotations.NotNull [] getArguments() {
    com.intellij.lang.javascript.psi.JSExpression[] arguments =
      com.intellij.psi.util.PsiTreeUtil.getChildrenOfType(this, com.intellij.lang.javascript.psi.JSExpression.class);
    // getChildrenOfType gives null when there are no such children, so an empty array is returned
    // instead.
    return arguments == null ? new com.intellij.lang.javascript.psi.JSExpression[0] : arguments;
  }

  /**
   * The ranges, within the text, of the string parts around the placeholders, empty ones included: one more than
   * there are placeholders.
   */
  default com.intellij.openapi.util.TextRange @org.jetbrains.annotations.NotNull [] getStringRangesWithEmpty() {
    String text = getText();
    java.util.List<com.intellij.openapi.util.TextRange> ranges = new java.util.ArrayList<>();
    // Skip the opening backquote so that the first range starts inside the literal.
    int start = text.startsWith("`") ? 1 : 0;
    for (com.intellij.lang.javascript.psi.JSExpression argument : getArguments()) {
      int argumentStart = argument.getStartOffsetInParent();
      // Math.max keeps the range from going backwards. For `a ${b} c` the first range is 1 to 3,
      // the text "a ".
      int open = text.lastIndexOf("${", argumentStart);
      ranges.add(new com.intellij.openapi.util.TextRange(start, Math.max(start, open)));
      int close = text.indexOf('}', argumentStart + argument.getTextLength());
      // A missing } sends the rest of the text to the last range. In the example, start becomes 7.
      start = close < 0 ? text.length() : close + 1;
    }
    // The closing backquote is excluded only when text remains after start. The example ends at 9,
    // giving " c".
    int end = text.endsWith("`") && text.length() > start ? text.length() - 1 : text.length();
    ranges.add(new com.intellij.openapi.util.TextRange(start, Math.max(start, end)));
    return ranges.toArray(new com.intellij.openapi.util.TextRange[0]);
  }

}
