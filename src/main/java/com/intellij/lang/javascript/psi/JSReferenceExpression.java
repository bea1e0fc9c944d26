package com.intellij.lang.javascript.psi;

/**
 * A name, with its qualifier when it has one: a, a.b.
 */
public interface JSReferenceExpression extends JSExpression {
  /**
   * The expression before the dot (a in a.b): the first child when it is an expression; null for an unqualified
   * name, whose first child is its identifier.
   */
  @org.jetbrains.annotations.Nullable
  default JSExpression getQualifier() {
    return getFirstChild() instanceof JSExpression qualifier ? qualifier : null;
  }
}
