package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/** Helpers for the settings of data sources. */
public final class DataSourceUtil {
  private DataSourceUtil() {
  }

  /** Puts the value under the key, or removes the key when the value is null; gives the value there before. */
  public static <K, V> @Nullable V putOrRemove(@NotNull Map<K, V> map, @NotNull K key, @Nullable V value) {
    // A null value removes the key instead of storing null, so this never puts null into the map.
    // Either way, the previous value is returned.
    return value == null ? map.remove(key) : map.put(key, value);
  }

  /**
   * Runs the query and writes its first rows to the builder as HTML, one line a row of "column: value" pairs. A query
   * that fails writes nothing.
   */
  public static void tryLoadFirstNRows(@NotNull com.intellij.database.dataSource.DatabaseConnection connection, @NotNull String query,
                                       @NotNull StringBuilder sb, int n) {
    try {
      com.intellij.database.util.DbImplUtilCore.executeAndGetResult(connection, query, resultSet -> {
        com.intellij.database.remote.jdbc.RemoteResultSet.DataRetrievingOptions options =
          new com.intellij.database.remote.jdbc.RemoteResultSet.DataRetrievingOptions(true, -1);
        com.intellij.database.remote.jdbc.RemoteResultSetMetaData meta = resultSet.getMetaData();
        // Stops after n rows or at the end of the result; an n of zero or less reads no row.
        for (int row = 0; row < n && resultSet.next(); row++) {
          Object[] values = resultSet.getCurrentRow(options);
          // Every row, the first included, starts with a break.
          sb.append("<br>");
          for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(", ");
            // Labels are numbered from 1, as JDBC numbers columns; the row array is numbered from
            // 0. A null value is written as "null". Labels and values are escaped for HTML.
            sb.append(com.intellij.database.extractors.HtmlValuesExtractor.escapeChars(meta.getColumnLabel(i + 1)))
              .append(": ")
              .append(com.intellij.database.extractors.HtmlValuesExtractor.escapeChars(String.valueOf(values[i])));
          }
        }
        return null;
      });
    }
    catch (java.sql.SQLException ignored) {
    }
  }
}
