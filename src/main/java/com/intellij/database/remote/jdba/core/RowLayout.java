package com.intellij.database.remote.jdba.core;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * How the current row of a result becomes one value.
 */
@FunctionalInterface
public interface RowLayout<R> {
  /**
   * Reads only the row the cursor is already on; the caller moves the cursor.
   */
  R readRow(ResultSet rs) throws SQLException;
}
