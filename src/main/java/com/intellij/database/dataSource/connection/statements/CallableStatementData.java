package com.intellij.database.dataSource.connection.statements;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A call of a stored routine with the values bound to its parameters.
 */
public class CallableStatementData extends ParameterizedStatementData {
  /**
   * Audited as a parameterized statement: its text, then its parameter values.
   */
  public CallableStatementData(@NotNull String sql, @NotNull List<?> parameters) {
    super(sql, parameters);
  }
}
