package com.intellij.database.dataSource.connection.statements;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A statement with its text and the values bound to its parameters, in order.
 */
public class ParameterizedStatementData {
  private final String mySql;
  private final List<?> myParameters;

  public ParameterizedStatementData(@NotNull String sql, @NotNull List<?> parameters) {
    mySql = sql;
    // The list is kept as given, not copied, so later changes to it show in getParameters.
    myParameters = parameters;
  }

  @NotNull
  public String getSql() {
    return mySql;
  }

  @NotNull
  public List<?> getParameters() {
    return myParameters;
  }
}
