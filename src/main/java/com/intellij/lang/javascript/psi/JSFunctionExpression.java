package com.intellij.lang.javascript.psi;

/**
 * A function used as a value: function () {...} or an arrow function.
 */
public interface JSFunctionExpression extends JSFunction, JSExpression {
  /**
   * The body block; null for an arrow function whose body is an expression.
   */
  @org.jetbrains.annotations.Nullable
  default JSBlockStatement getBlock() {
    // Only a direct child block counts, so a block inside an expression body is not returned.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSBlockStatement.class);
  }
}
