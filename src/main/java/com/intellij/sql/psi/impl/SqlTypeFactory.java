package com.intellij.sql.psi.impl;

import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlType;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the SQL types the tree's nodes report.
 */
public final class SqlTypeFactory {
  private SqlTypeFactory() {
  }

  /** The type a value of the category has in the dialect when nothing more is known of it. */
  public static @NotNull SqlType defaultType(@NotNull SqlType.Category category, @NotNull SqlLanguageDialect dialect) {
    // The dialect's type system decides, so one category can give a different type in each
    // dialect.
    return dialect.getTypeSystem().defaultType(category);
  }
}
