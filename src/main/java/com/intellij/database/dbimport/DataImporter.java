package com.intellij.database.dbimport;

import com.intellij.database.psi.DbElement;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes imported rows into their target table. A target counts as busy while rows are written into it.
 */
public final class DataImporter {
  /**
   * Shared by all imports in the process; targets are compared by their equals.
   */
  private static final Set<DbElement> ourBusy = ConcurrentHashMap.newKeySet();

  private DataImporter() {
  }

  public static boolean isBusy(@NotNull DbElement target) {
    return ourBusy.contains(target);
  }

  /**
   * Inserts each row of the input into the table's columns, the values as parameters of the JDBC type each column's
   * type name stands for. Each row read is counted in
   * info; a row the database refuses is counted as an error and the rest go on. Returns the number written.
   */
  public static long importRows(@Nullable DbElement target, @NotNull Connection connection, @NotNull DeTable table,
                                @NotNull ObjectsInput input, @NotNull ImportInfo info) throws SQLException {
    // A busy target fails before the try, so the finally does not clear the other import's mark; a
    // null target is never marked.
    if (target != null && !ourBusy.add(target)) throw new IllegalStateException("Import into " + target.getName() + " is running");
    try (PreparedStatement statement = connection.prepareStatement(insertSql(connection, table))) {
      long written = 0;
      for (Object[] row : input.getRows()) {
        // Counted before writing, so rows that fail are counted as read too.
        info.rowRead();
        try {
          for (int i = 0; i < table.columns.size(); i++) {
            // The type follows each column's type name, whatever the values in the row hold.
            int type = ImportUtil.createDescriptor(table.columns.get(i), true).getType();
            // Missing trailing values are written as NULL; extra values in a row are ignored.
            Object value = i < row.length ? row[i] : null;
            // JDBC parameters start at 1, so column i goes to parameter i + 1.
            if (value == null) statement.setNull(i + 1, type);
            else statement.setObject(i + 1, value, type);
          }
          // Adds the count the database reports, usually 1 for each inserted row.
          written += statement.executeUpdate();
        }
        catch (SQLException e) {
          // The failed row is dropped and the same statement serves the next row.
          info.errorHappened();
        }
      }
      return written;
    }
    finally {
      // Runs after the statement closes and on failure too, so a failed import leaves the target
      // free.
      if (target != null) ourBusy.remove(target);
    }
  }

  private static @NotNull String insertSql(@NotNull Connection connection, @NotNull DeTable table) throws SQLException {
    // Drivers report a space when they do not quote identifiers; trimming then leaves the names
    // unquoted.
    String quote = connection.getMetaData().getIdentifierQuoteString().trim();
    StringBuilder sql = new StringBuilder("INSERT INTO ");
    DeObject parent = table.getParent();
    // Prefixed with the parent's name, as schema.table, only when there is a parent with a
    // non-empty name.
    if (parent != null && !parent.name.isEmpty()) sql.append(quote(parent.name, quote)).append('.');
    sql.append(quote(table.name, quote)).append(" (");
    StringBuilder values = new StringBuilder();
    for (DeColumn column : table.columns) {
      if (!values.isEmpty()) {
        sql.append(", ");
        values.append(", ");
      }
      sql.append(quote(column.name, quote));
      // One placeholder per column, in the order of the columns.
      values.append('?');
    }
    return sql.append(") VALUES (").append(values).append(')').toString();
  }

  private static @NotNull String quote(@NotNull String name, @NotNull String quote) {
    // A quote inside the name is doubled: with quote " the name a"b becomes "a""b".
    return quote + name.replace(quote, quote + quote) + quote;
  }
}
