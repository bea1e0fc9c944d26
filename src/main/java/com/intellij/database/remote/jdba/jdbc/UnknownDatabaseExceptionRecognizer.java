package com.intellij.database.remote.jdba.jdbc;

/**
 * Reads errors by their standard SQL state alone.
 */
public class UnknownDatabaseExceptionRecognizer implements DBExceptionRecognizer {
  /**
   * One shared instance; the class holds no state, so every facade can use it.
   */
  public static final UnknownDatabaseExceptionRecognizer INSTANCE = new UnknownDatabaseExceptionRecognizer();
}
