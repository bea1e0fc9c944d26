package com.intellij.database.script.generator;

import org.jetbrains.annotations.NotNull;

/**
 * How one database engine writes names.
 */
public interface NamingService {
  /** The name a written identifier stands for: its quotes taken off, a doubled quote inside made single. */
  @NotNull String unquoteIdentifier(@NotNull String identifier);

  /** The name written as a quoted identifier: in double quotes, a double quote inside doubled. */
  default @NotNull String enquote(@NotNull String name, @NotNull com.intellij.database.model.ObjectKind kind) {
    // For example, a"b becomes "a""b"; the kind is not used here.
    return '"' + name.replace("\"", "\"\"") + '"';
  }
}
