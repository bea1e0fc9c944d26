// Stand-in for UAST's UExpression: only what this project calls.
package org.jetbrains.uast;

public interface UExpression extends UElement {
  /** The constant value of the expression, or null. */
  default Object evaluate() { return null; }
}
