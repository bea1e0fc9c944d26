package com.intellij.database.dbimport;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Import source over rows already in memory, one object array a row.
 */
public class ObjectsInput extends AbstractTableInput {
  private final List<Object[]> myRows;

  public ObjectsInput(@NotNull List<Object[]> rows) {
    // Kept as given, not copied; changes to the list, or to the list it views, show in getRows.
    myRows = rows;
  }

  /** The rows as they are now. */
  public @NotNull List<Object[]> getRows() {
    return myRows;
  }
}
