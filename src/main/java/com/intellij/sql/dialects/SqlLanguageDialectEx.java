package com.intellij.sql.dialects;

import com.intellij.sql.editor.SqlCloseBlockProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialect with the full set of services the SQL editor asks of it.
 */
public abstract class SqlLanguageDialectEx extends SqlLanguageDialect {
  protected SqlLanguageDialectEx(@NotNull String id) {
    super(id);
  }

  /** The processors that close a block on Enter in this dialect, or null when it has none. */
  public @Nullable SqlCloseBlockProcessor[] getEnterHandlerBlockProcessors() {
    return null;
  }
}
