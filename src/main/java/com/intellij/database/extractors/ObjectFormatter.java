package com.intellij.database.extractors;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;

import com.intellij.database.remote.jdbc.LobInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Turns the values of grid cells into text and back. */
public class ObjectFormatter {
  public ObjectFormatter() {
  }

  /**
   * The value as text: for display, null as {@code <null>} and any other value as its text; for a script, an SQL
   * literal (NULL, a number or boolean as it is, anything else quoted with its quotes doubled).
   */
  public @Nullable String objectToString(@Nullable Object o, @Nullable DataConsumer.Column column, @Nullable Dbms dbms,
                                         @NotNull ObjectFormatterMode mode) {
    Object value = unwrap(o);
    // Display mode returns before the SQL rules, so display text is never quoted.
    if (mode == ObjectFormatterMode.DISPLAY) return value == null ? "<null>" : String.valueOf(value);
    if (value == null) return "NULL";
    if (value instanceof Number || value instanceof Boolean) return String.valueOf(value);
    // Inner quotes are doubled, so it's becomes 'it''s'.
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  /** The value a cell holds: the data of a large value read in full; any other value as it is. */
  public static @Nullable Object unwrap(@Nullable Object value) {
    // A large value not read in full stays the LobInfo itself, and is formatted as that object.
    if (value instanceof LobInfo<?> lob && lob.isFullyReloaded()) {
      // A LobInfo of neither kind is returned unchanged.
      return lob instanceof LobInfo.BlobInfo blob ? blob.data : lob instanceof LobInfo.ClobInfo clob ? clob.data : value;
    }
    return value;
  }
}
