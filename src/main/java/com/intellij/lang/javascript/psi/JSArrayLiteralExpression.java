/*
 * Lists an array literal's element expressions by scanning its direct children in source order,
 * and reads emptiness from that same list.
 */
package com.intellij.lang.javascript.psi;

/**
 * An array literal: [a, b].
 */
public interface JSArrayLiteralExpression extends JSExpression {

  /**
   * The element expressions, in order (spreads included).
   */
  @org.jetbrains.annotations.NotNull
  default java.util.stream.Stream<JSExpression> getExpressionStream() {
    java.util.List<JSExpression> result = new java.util.ArrayList<>();
    // Only direct children count, so [[a], b] gives two elements, [a] and b, but never a.
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSExpression expression) result.add(expression);
    }
    return result.stream();
  }

  default boolean isEmpty() {
    return getExpressionStream().findAny().isEmpty();
  }
}
