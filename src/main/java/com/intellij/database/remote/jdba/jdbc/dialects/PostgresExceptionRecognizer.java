/*
 * Holds one shared PostgreSQL error recognizer.
 */
package com.intellij.database.remote.jdba.jdbc.dialects;

import com.intellij.database.remote.jdba.jdbc.DBExceptionRecognizer;

/**
 * Reads PostgreSQL errors.
 */
public class PostgresExceptionRecognizer implements DBExceptionRecognizer {
  /**
   * The class declares no fields, so one instance serves every caller.
   */
  public static final PostgresExceptionRecognizer INSTANCE = new PostgresExceptionRecognizer();
}
