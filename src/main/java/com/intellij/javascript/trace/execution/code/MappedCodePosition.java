package com.intellij.javascript.trace.execution.code;

/**
 * The place in a source file (through a source map) a traced code element comes from: the index of the mapped file,
 * the line and the column.
 */
public class MappedCodePosition {
  private final int myFileIndex;
  private final int myLine;
  private final int myColumn;

  public MappedCodePosition(int fileIndex, int line, int column) {
    myFileIndex = fileIndex;
    myLine = line;
    myColumn = column;
  }

  public int getLine() {
    return myLine;
  }
}
