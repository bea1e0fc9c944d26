// Stand-in for UAST's UReturnExpression: only what this project calls.
package org.jetbrains.uast;

public interface UReturnExpression extends UExpression {
  /**
   * Always null here, unlike UAST, which gives the returned expression.
   */
  default UExpression getReturnExpression() { return null; }
}
