/*
 * Collects parameter values in call order and wraps them in a ParameterizedStatementDecoration;
 * each text call returns this, so calls can be chained.
 */
package com.intellij.database.dataSource.connection.statements;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the values of a statement's parameters in order.
 */
public final class StatementParameters {
  private final List<Object> myValues = new ArrayList<>();

  public @NotNull StatementParameters text(@Nullable String value) {
    // A null value is still added, so the values added after it keep their positions.
    myValues.add(value);
    return this;
  }

  public @NotNull ParameterizedStatementDecoration asDecoration() {
    return new ParameterizedStatementDecoration(myValues);
  }
}
