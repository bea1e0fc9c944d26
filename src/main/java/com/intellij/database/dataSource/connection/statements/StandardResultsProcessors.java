package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.remote.jdbc.RemoteResultSet;

/**
 * The common ways to read a result.
 */
public final class StandardResultsProcessors {
  private static final RemoteResultSet.DataRetrievingOptions VALUES = new RemoteResultSet.DataRetrievingOptions(false, -1);

  /** The first column of the first row as text; null for no row or a null value. */
  public static final ResultsProcessor<String> FIRST_STRING = rs -> {
    // Only the first row is read; any further rows are left unread.
    if (!rs.next()) return null;
    Object[] row = rs.getCurrentRow(VALUES);
    // A row with no columns counts as no value, the same as a null first column.
    return row == null || row.length == 0 || row[0] == null ? null : row[0].toString();
  };

  private StandardResultsProcessors() {
  }
}
