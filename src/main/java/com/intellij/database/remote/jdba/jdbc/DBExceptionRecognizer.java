package com.intellij.database.remote.jdba.jdbc;

/**
 * Reads the errors of one kind of database.
 */
public interface DBExceptionRecognizer {
}
