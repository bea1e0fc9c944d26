package com.intellij.lang.javascript.psi;

/**
 * A name, with its qualifier when it has one: a, a.b.
 */
public interface JSReferenceExpression extends JSExpression {
  /**
   * The expression before the dot (a in a.b); null for an unqualified name.
   */
  @org.jetbrains.annotations.Nullable
  JSExpression getQualifier();
}
