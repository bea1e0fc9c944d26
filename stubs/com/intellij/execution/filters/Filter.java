// Stand-in for the IDE platform's console Filter: only what this project calls.
package com.intellij.execution.filters;

/** Finds the parts of a console line to highlight or link. */
public interface Filter {
  Result applyFilter(String line, int entireLength);

  /** The part of the console text from highlightStartOffset to highlightEndOffset, and where it links to. */
  record Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo) {
  }
}
