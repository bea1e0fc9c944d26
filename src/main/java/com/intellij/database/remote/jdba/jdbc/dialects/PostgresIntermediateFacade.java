/*
 * Builds the PostgreSQL facade on the base facade and adds nothing of its own.
 */
package com.intellij.database.remote.jdba.jdbc.dialects;

import com.intellij.database.remote.jdba.jdbc.DBExceptionRecognizer;
import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.UnknownDatabaseIntermediateFacade;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import org.jetbrains.annotations.NotNull;

/**
 * The facade of a PostgreSQL data source.
 */
public class PostgresIntermediateFacade extends UnknownDatabaseIntermediateFacade {
  /**
   * Unlike the MongoDB facade, the caller picks the error recognizer, and it is passed on
   * unchanged.
   */
  public PostgresIntermediateFacade(@NotNull JdbcConnectionProvider provider, @NotNull DBExceptionRecognizer recognizer, @NotNull JdbcHelper helper) {
    super(provider, recognizer, helper);
  }
}
