package com.intellij.sql.psi;

public interface SqlFunctionCallExpression extends SqlExpression {
  /** The name of the function called, or null when it is missing. */
  default @org.jetbrains.annotations.Nullable SqlReferenceExpression getNameElement() {
    // Only direct children are looked at, and the first reference among them is taken.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlReferenceExpression.class);
  }

  /** The arguments in their parentheses, or null when the parentheses are missing. */
  default @org.jetbrains.annotations.Nullable SqlExpressionList getParameterList() {
    // The first direct SqlExpressionList child. A parenthesized expression is one too, so it can
    // be the one taken.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlExpressionList.class);
  }
}
