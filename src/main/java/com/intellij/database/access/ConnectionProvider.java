package com.intellij.database.access;

import com.intellij.database.dataSource.DatabaseConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Lends a connection for a piece of work: acquire it, use {@link #getConnection()}, then release it, also after a failed
 * acquire.
 */
public interface ConnectionProvider {
  /** Whether a connection is at hand after the call. */
  boolean acquire() throws Exception;

  @NotNull
  DatabaseConnection getConnection();

  void release();
}
