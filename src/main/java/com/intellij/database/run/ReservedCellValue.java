package com.intellij.database.run;

/**
 * Cell values that stand for no value given by the user: SQL NULL, a field a document lacks, a value the database
 * makes (generated, computed) and the column default.
 */
public enum ReservedCellValue {
  /**
   * Ordinals follow declaration order, so adding a constant in the middle shifts the ones after
   * it.
   */
  NULL, UNSET, GENERATED, COMPUTED, DEFAULT
}
