package com.intellij.database.util;

import com.intellij.sql.dialects.SqlLanguageDialectEx;

import org.jetbrains.annotations.NotNull;

/**
 * The known SQL dialects.
 */
public final class SqlDialects {
  /**
   * The one generic instance; isGenericDialect compares identity, so no other instance counts as
   * generic.
   */
  private static final SqlLanguageDialectEx GENERIC = new SqlLanguageDialectEx("GenericSQL") {
    @Override
    public @NotNull String getDisplayName() {
      return "Generic SQL";
    }
  };

  private SqlDialects() {
  }

  /** The dialect of SQL not tied to any database. */
  public static @NotNull SqlLanguageDialectEx getGenericDialect() {
    return GENERIC;
  }

  /** The dialects a file can be set to, generic SQL first. */
  public static @NotNull java.util.List<com.intellij.sql.dialects.SqlLanguageDialect> getTopLevelSqlDialects() {
    // A new list each call, so a caller may change it without affecting others.
    java.util.List<com.intellij.sql.dialects.SqlLanguageDialect> result = new java.util.ArrayList<>();
    result.add(GENERIC);
    result.add(com.intellij.sql.dialects.mssql.MsDialect.INSTANCE);
    return result;
  }

  public static boolean isGenericDialect(Object dialect) {
    return dialect == GENERIC;
  }
}
