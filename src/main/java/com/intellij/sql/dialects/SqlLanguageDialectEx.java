package com.intellij.sql.dialects;

import org.jetbrains.annotations.NotNull;

/**
 * A dialect with the full set of services the SQL editor asks of it.
 */
public abstract class SqlLanguageDialectEx extends SqlLanguageDialect {
  protected SqlLanguageDialectEx(@NotNull String id) {
    super(id);
  }
}
