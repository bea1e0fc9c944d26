package com.intellij.database.remote.jdba.exceptions;

import org.jetbrains.annotations.Nullable;

/**
 * A failure of the database while running a statement; keeps the text of the statement that failed.
 */
public class DBException extends RuntimeException {
  private final String myStatementText;

  /**
   * Every argument may be null; getStatementText then gives null as well.
   */
  public DBException(@Nullable String message, @Nullable Throwable cause, @Nullable String statementText) {
    super(message, cause);
    myStatementText = statementText;
  }

  public @Nullable String getStatementText() {
    return myStatementText;
  }
}
