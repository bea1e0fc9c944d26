// Stand-in for UAST's UExpression: only what this project calls.
package org.jetbrains.uast;

public interface UExpression extends UElement {
  /** The constant value of the expression, or null. */
  default Object evaluate() { return null; }

  /** The type of the expression; the stand-in knows none. */
  default com.intellij.psi.PsiType getExpressionType() { return null; }
}
