/*
 * Holds the three parts a database facade is built from, the connection provider, the error
 * recognizer and the JDBC helper, fixed at construction and handed back by its getters; subclasses
 * differ only in what they pass to its constructor.
 */
package com.intellij.database.remote.jdba.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import org.jetbrains.annotations.NotNull;

/**
 * The facade of a database with nothing of its own: its errors are read by the given recognizer.
 */
public class UnknownDatabaseIntermediateFacade implements JdbcIntermediateFacade {
  private final JdbcConnectionProvider myProvider;
  private final DBExceptionRecognizer myRecognizer;
  private final JdbcHelper myHelper;

  /**
   * All three arguments are kept as given and never replaced.
   */
  public UnknownDatabaseIntermediateFacade(@NotNull JdbcConnectionProvider provider,
                                           @NotNull DBExceptionRecognizer recognizer,
                                           @NotNull JdbcHelper helper) {
    myProvider = provider;
    myRecognizer = recognizer;
    myHelper = helper;
  }

  @NotNull
  @Override
  public JdbcConnectionProvider getConnectionProvider() {
    return myProvider;
  }

  @NotNull
  public DBExceptionRecognizer getExceptionRecognizer() {
    return myRecognizer;
  }

  @NotNull
  public JdbcHelper getHelper() {
    return myHelper;
  }
}
