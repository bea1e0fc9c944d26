package com.intellij.database.remote.jdba.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Gives the JDBC connection a facade works on.
 */
public interface JdbcConnectionProvider {
  /**
   * Throws the driver's SQLException when no connection can be had.
   */
  Connection getConnection() throws SQLException;
}
