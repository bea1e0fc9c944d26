package com.intellij.lang.javascript.integration;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem an outside tool (a compiler, a linter, a language service) reports for a file: where it is and what it
 * says. Line and column are 0-based; -1 when the problem has no place in the file.
 */
public interface JSAnnotationError {
  @NotNull @Nls String getDescription();

  /**
   * Check for -1 before using the value as a position in the file.
   */
  int getLine();

  int getColumn();

  /**
   * The tool's word for how bad it is ("error", "warning", ...), or null.
   */
  @Nullable String getCategory();

  /**
   * The file the problem is in, or null when it is not tied to a file.
   */
  @Nullable String getAbsoluteFilePath();
}
