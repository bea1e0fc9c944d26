package com.intellij.database.script;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.Nullable;

/** What the consoles share about the scripts they run. */
public final class ScriptModelUtilCore {
  /**
   * Static methods only; never instantiated.
   */
  private ScriptModelUtilCore() {
  }

  /**
   * How the part of the script to run was chosen: 0 for the script or the statement at the caret, 1 for a selection,
   * which runs as it was selected, as one statement.
   */
  public static int getSelectionOption(@Nullable TextRange range) {
    // A null range and an empty one (a caret with nothing selected) both give 0; any non-empty
    // range gives 1.
    return range == null || range.isEmpty() ? 0 : 1;
  }
}
