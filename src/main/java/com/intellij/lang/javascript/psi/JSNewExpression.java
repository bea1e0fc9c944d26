/*
 * Marks new C(args) as a call expression whose isNewExpression always answers true.
 */
package com.intellij.lang.javascript.psi;

/**
 * new C(args).
 */
public interface JSNewExpression extends JSCallExpression {
  @Override
  default boolean isNewExpression() {
    return true;
  }
}
