package com.intellij.database.util;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.Nullable;

/**
 * SQL helpers of the database tools.
 */
public final class DbSqlUtilCore {
  private DbSqlUtilCore() {
  }

  /** The SQL dialect of the element's file, or null when it is no SQL. */
  public static @Nullable SqlLanguageDialect getSqlDialect(@Nullable PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    Language language = file == null ? null : file.getLanguage();
    return language instanceof SqlLanguageDialect ? (SqlLanguageDialect)language : null;
  }
}
