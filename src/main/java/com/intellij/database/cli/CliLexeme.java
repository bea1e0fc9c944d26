package com.intellij.database.cli;

import org.jetbrains.annotations.NotNull;

/**
 * One word of a command line, as a range of the line's text; an empty range stands for a missing word (the end of the line).
 */
public final class CliLexeme {
  /**
   * Start equals end, so isEmpty holds and getText gives an empty string for any line.
   */
  public static final CliLexeme EMPTY = new CliLexeme(0, 0);

  private final int myStart;
  private final int myEnd;

  public CliLexeme(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public int getStart() {
    return myStart;
  }

  public int getEnd() {
    return myEnd;
  }

  public boolean isEmpty() {
    // A range with end before start also counts as empty, so getText never calls substring with
    // it.
    return myEnd <= myStart;
  }

  @NotNull
  public String getText(@NotNull String text) {
    return isEmpty() ? "" : text.substring(myStart, myEnd);
  }
}
