package com.intellij.database.remote.jdba.jdbc;

import org.jetbrains.annotations.NotNull;

/**
 * The database access of one data source, over the connections of its provider.
 */
public interface JdbcIntermediateFacade {
  /**
   * Never null; every connection the facade uses comes from this provider.
   */
  @NotNull
  JdbcConnectionProvider getConnectionProvider();
}
