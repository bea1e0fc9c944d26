package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * Where a code element is in its traced file: start line and column, end line and column, as the trace server numbers
 * them, and, for a file with a source map, the position it maps to.
 */
public class CodeRange {
  private final int myStartLine;
  private final int myStartColumn;
  private final int myEndLine;
  private final int myEndColumn;
  private MappedCodePosition myMappedCodePosition;

  public CodeRange(int startLine, int startColumn, int endLine, int endColumn) {
    myStartLine = startLine;
    myStartColumn = startColumn;
    myEndLine = endLine;
    myEndColumn = endColumn;
  }

  public @Nullable MappedCodePosition getMappedCodePosition() {
    return myMappedCodePosition;
  }

  public void setMappedCodePosition(@Nullable MappedCodePosition position) {
    myMappedCodePosition = position;
  }
}
