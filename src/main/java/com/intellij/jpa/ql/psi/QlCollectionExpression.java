package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * {@code ALL}, {@code ANY}, {@code SOME} or {@code EXISTS} of a subquery.
 */
public interface QlCollectionExpression extends QlExpression {
  /**
   * The subquery; null when it has not been parsed.
   */
  @Nullable QlExpression getExpression();
}
