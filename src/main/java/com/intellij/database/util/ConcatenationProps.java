package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/**
 * How the rows of a query that returns a text in pieces (one row per line or per chunk) are joined into the text.
 */
public final class ConcatenationProps {
  /** The pieces already hold their line ends: joined as they are. */
  public static final ConcatenationProps AS_IS = new ConcatenationProps("");
  /** One line per row. */
  public static final ConcatenationProps LINES = new ConcatenationProps("\n");

  /**
   * Put between pieces only, never before the first or after the last.
   */
  public final @NotNull String separator;

  public ConcatenationProps(@NotNull String separator) {
    this.separator = separator;
  }
}
