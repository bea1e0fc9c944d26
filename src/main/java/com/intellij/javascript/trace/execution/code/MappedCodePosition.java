package com.intellij.javascript.trace.execution.code;

/**
 * The place in a source file (through a source map) a traced code element comes from: the index of the mapped file,
 * the row and the column.
 */
public class MappedCodePosition {
  private final int myFileIndex;
  private final int myRow;
  private final int myColumn;

  public MappedCodePosition(int fileIndex, int row, int column) {
    myFileIndex = fileIndex;
    myRow = row;
    myColumn = column;
  }

  /** The row, counted from 1. */
  public int getRow() {
    return myRow;
  }
}
