package com.intellij.database.model;

/** When a trigger fires: before, after or instead of the statement or each row. */
public enum TrigTurn {
  /**
   * Each constant pairs a moment with a granularity: row or statement.
   */
  BEFORE_ROW,
  BEFORE_STATEMENT,
  AFTER_ROW,
  AFTER_STATEMENT,
  INSTEAD_OF_ROW,
  INSTEAD_OF_STATEMENT
}
