// Stand-in for UAST's UBinaryExpression: only what this project calls.
package org.jetbrains.uast;

public interface UBinaryExpression extends UExpression {
  UExpression getLeftOperand();

  UExpression getRightOperand();

  /** Visits the expression, then, unless the visitor skips them, its operands. */
  @Override
  default void accept(org.jetbrains.uast.visitor.UastVisitor visitor) {
    if (visitor.visitBinaryExpression(this)) return;
    getLeftOperand().accept(visitor);
    getRightOperand().accept(visitor);
  }
}
