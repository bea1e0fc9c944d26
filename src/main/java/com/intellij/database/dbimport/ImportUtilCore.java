package com.intellij.database.dbimport;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the data import.
 */
public class ImportUtilCore {
  /** "row" or "rows", as the count asks. */
  @NotNull
  public static String pluralizeRows(long count) {
    // Only exactly 1 is singular; 0 and negatives read "rows".
    return count == 1 ? "row" : "rows";
  }
}
