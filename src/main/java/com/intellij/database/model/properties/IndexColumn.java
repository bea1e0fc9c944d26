package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * One column of an index with its sort order. Stored as the column name, followed by " desc" when the column
 * is sorted descending.
 */
public final class IndexColumn {
  /**
   * The leading space keeps it apart from the name.
   */
  private static final String DESC = " desc";

  public final @NotNull String name;
  public final boolean descending;

  public IndexColumn(@NotNull String name, boolean descending) {
    this.name = name;
    this.descending = descending;
  }

  public @NotNull String export() {
    return descending ? name + DESC : name;
  }

  public static @NotNull IndexColumn read(@NotNull String text) {
    // endsWith is case-sensitive: "x desc" reads as x descending, while "x DESC" stays a whole
    // name; a name that itself ends in " desc" reads back as descending.
    return text.endsWith(DESC) ? new IndexColumn(text.substring(0, text.length() - DESC.length()), true)
                               : new IndexColumn(text, false);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IndexColumn && ((IndexColumn)o).name.equals(name) && ((IndexColumn)o).descending == descending;
  }

  @Override
  public int hashCode() { return Objects.hash(name, descending); }

  @Override
  public String toString() { return export(); }
}
