/*
 * A SELECT statement whose query expression may be null.
 */
package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

public interface SqlSelectStatement extends SqlStatement {
  @Nullable SqlQueryExpression getQueryExpression();
}
