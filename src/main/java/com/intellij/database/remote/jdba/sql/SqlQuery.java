/*
 * Carries one query as an immutable value: a name shown to people, the SQL text sent to the
 * database, and the layout its rows are read by; Scriptum.query makes one per named section of a
 * script.
 */
package com.intellij.database.remote.jdba.sql;

import com.intellij.database.remote.jdba.core.ResultLayout;

import org.jetbrains.annotations.NotNull;

/**
 * A query text with the layout its result is read by.
 */
public final class SqlQuery<S> {
  private final String myDisplayName;
  private final String mySourceText;
  private final ResultLayout<S> myLayout;

  public SqlQuery(@NotNull String displayName, @NotNull String sourceText, @NotNull ResultLayout<S> layout) {
    myDisplayName = displayName;
    mySourceText = sourceText;
    myLayout = layout;
  }

  public @NotNull String getDisplayName() {
    return myDisplayName;
  }

  public @NotNull String getSourceText() {
    return mySourceText;
  }

  public @NotNull ResultLayout<S> getLayout() {
    return myLayout;
  }

  /**
   * String concatenation and debuggers show the query's name, not its text.
   */
  @Override
  public String toString() {
    return myDisplayName;
  }
}
