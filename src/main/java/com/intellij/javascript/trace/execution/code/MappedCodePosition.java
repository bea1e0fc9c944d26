package com.intellij.javascript.trace.execution.code;

/**
 * The place in the original source that traced code was compiled from: the source, the row and the column.
 */
public final class MappedCodePosition {
  /**
   * An index into the traced file's mapped sources; getFileToDisplay treats a negative or too
   * large index as no mapping.
   */
  private final int mySource;
  private final int myRow;
  private final int myColumn;

  /**
   * Stored as given, with no range checks.
   */
  public MappedCodePosition(int source, int row, int column) {
    mySource = source;
    myRow = row;
    myColumn = column;
  }

  /** Which of the traced file's mapped sources the position is in, by its index. */
  public int getSource() {
    return mySource;
  }

  /** The column, counted from 0. */
  public int getColumn() {
    return myColumn;
  }

  /** The row, counted from 1. */
  public int getRow() {
    return myRow;
  }
}
