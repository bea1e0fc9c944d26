package com.intellij.database.script.generator;

import org.jetbrains.annotations.NotNull;

/**
 * How one database engine writes names.
 */
public interface NamingService {
  /** The name a written identifier stands for: its quotes taken off, a doubled quote inside made single. */
  @NotNull String unquoteIdentifier(@NotNull String identifier);
}
