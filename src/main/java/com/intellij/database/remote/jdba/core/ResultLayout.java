package com.intellij.database.remote.jdba.core;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * How the whole result of a query becomes one value.
 */
@FunctionalInterface
public interface ResultLayout<R> {
  /**
   * The layout gets the whole result, so moving through its rows is up to the layout itself.
   */
  R read(ResultSet rs) throws SQLException;
}
