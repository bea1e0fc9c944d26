package com.intellij.jpa.ql.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * {@code value [NOT] IN (item, ...)}; the list holds the value and then the items.
 */
public interface QlInExpression extends QlExpression {
  /**
   * Index 0 is the tested value; the items follow from index 1.
   */
  @NotNull List<QlExpression> getExpressionList();
}
