package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * The place of a piece of traced code in its file: its first and last lines and columns, and, for code compiled
 * from another source, the place in that source.
 */
public final class CodeRange {
  /**
   * Rows count from 1 and columns from 0; the end column is used as the offset just past the last
   * character.
   */
  private final int myStartLine;
  private final int myEndLine;
  private final int myStartColumn;
  private final int myEndColumn;
  /**
   * The only mutable part, set after construction when a source map gives a place; null when there
   * is none.
   */
  @Nullable private MappedCodePosition myMappedCodePosition;

  /**
   * Values are stored unchecked; toTextRange turns row 0, inverted rows and rows past the end into
   * an empty range.
   */
  public CodeRange(int startLine, int endLine, int startColumn, int endColumn) {
    myStartLine = startLine;
    myEndLine = endLine;
    myStartColumn = startColumn;
    myEndColumn = endColumn;
  }

  public int getRowStart() {
    return myStartLine;
  }

  public int getRowEnd() {
    return myEndLine;
  }

  public int getColStart() {
    return myStartColumn;
  }

  public int getColEnd() {
    return myEndColumn;
  }

  public void setMappedCodePosition(@Nullable MappedCodePosition mappedCodePosition) {
    myMappedCodePosition = mappedCodePosition;
  }

  public @Nullable MappedCodePosition getMappedCodePosition() {
    return myMappedCodePosition;
  }
}
