/*
 * A VALUES expression that exposes its expressions as a non-null iterable.
 */
package com.intellij.sql.psi;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

public interface SqlValuesExpression extends SqlExpression {
  @NotNull JBIterable<SqlExpression> getExpressions();
}
