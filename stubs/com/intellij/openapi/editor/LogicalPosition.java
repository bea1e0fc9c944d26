// Stand-in for the IDE platform's LogicalPosition: only what this project calls.
package com.intellij.openapi.editor;

/** A place in an editor by its 0-based line and column. */
public class LogicalPosition {
  public final int line;
  public final int column;

  public LogicalPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }
}
