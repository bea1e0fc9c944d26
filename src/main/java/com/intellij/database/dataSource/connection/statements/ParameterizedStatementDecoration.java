package com.intellij.database.dataSource.connection.statements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The values a parameterized statement is run with, in the order of its parameters.
 */
public final class ParameterizedStatementDecoration {
  private final List<Object> myValues;

  ParameterizedStatementDecoration(@NotNull List<Object> values) {
    // Copied, then wrapped: later changes to the caller's list do not reach the statement, and
    // getValues cannot be changed.
    myValues = Collections.unmodifiableList(new ArrayList<>(values));
  }

  public @NotNull List<Object> getValues() {
    return myValues;
  }
}
