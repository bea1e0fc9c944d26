package com.intellij.sql.psi;

import com.intellij.psi.PsiFile;

/**
 * A file of SQL, in one of its dialects.
 */
public interface SqlFile extends PsiFile, SqlElement {
  /** The dialect of the file's SQL. */
  default @org.jetbrains.annotations.NotNull com.intellij.sql.dialects.SqlLanguageDialect getSqlLanguage() {
    return com.intellij.sql.psi.impl.SqlImplUtil.getSqlDialectSafe(this);
  }
}
