package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the expressions directly inside an element, in order.
 */
final class JSExpressionChildren {
  private JSExpressionChildren() {
  }

  /**
   * The index-th expression child; null when there are fewer.
   */
  @Nullable
  static JSExpression get(@NotNull PsiElement element, int index) {
    int i = 0;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // i advances only on expression children, so tokens and white space are not counted. In
      // a[i], index 1 is i. A negative index gives null.
      if (child instanceof JSExpression expression && i++ == index) return expression;
    }
    return null;
  }

  /**
   * The first token child that is no expression, comment or white space: the operator of an operator expression.
   */
  @Nullable
  static com.intellij.psi.tree.IElementType operationSign(@NotNull PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!(child instanceof JSExpression) && !(child instanceof com.intellij.psi.PsiWhiteSpace) &&
          !(child instanceof com.intellij.psi.PsiComment) && child.getNode() != null) {
        return child.getNode().getElementType();
      }
    }
    return null;
  }
}
