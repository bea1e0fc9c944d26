package com.intellij.database.run.ui;

import org.jetbrains.annotations.Nullable;

/** What a link in the quick documentation of a grid asks for: a view of the cells, all of a long value, or the row count. */
public enum DataGridDocumentationCommand {
  regular,
  transposed,
  full,
  count;

  /** The command of the name, or the default for a name that is none. */
  public static @Nullable DataGridDocumentationCommand getCommand(@Nullable String name, @Nullable DataGridDocumentationCommand def) {
    if (name != null) {
      for (DataGridDocumentationCommand command : values()) {
        // Matches the exact, case-sensitive constant name: "count" gives count, while "Count"
        // falls through to def.
        if (command.name().equals(name)) return command;
      }
    }
    // A null or unknown name gives def, which may itself be null.
    return def;
  }
}
