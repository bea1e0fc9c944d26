package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * {@code IN(collection)} declaring a variable over a collection's items in the FROM clause.
 */
public interface QlInVariableExpression extends QlExpression {
  /**
   * The collection path inside the parentheses; null when it is missing.
   */
  @Nullable QlReferenceExpression getReferenceExpression();
}
