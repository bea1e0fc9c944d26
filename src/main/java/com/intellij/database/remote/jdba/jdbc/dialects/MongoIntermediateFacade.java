/*
 * Builds the MongoDB facade on the base facade, fixing its error recognizer so that callers pass
 * only the provider and the helper.
 */
package com.intellij.database.remote.jdba.jdbc.dialects;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.UnknownDatabaseExceptionRecognizer;
import com.intellij.database.remote.jdba.jdbc.UnknownDatabaseIntermediateFacade;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import org.jetbrains.annotations.NotNull;

/**
 * The facade of a MongoDB data source.
 */
public class MongoIntermediateFacade extends UnknownDatabaseIntermediateFacade {
  public MongoIntermediateFacade(@NotNull JdbcConnectionProvider provider, @NotNull JdbcHelper helper) {
    // MongoDB errors are read by SQL state alone.
    super(provider, UnknownDatabaseExceptionRecognizer.INSTANCE, helper);
  }
}
