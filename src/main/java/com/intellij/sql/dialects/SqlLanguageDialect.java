package com.intellij.sql.dialects;

import com.intellij.lang.Language;
import com.intellij.sql.psi.SqlLanguage;
import org.jetbrains.annotations.NotNull;

/**
 * One SQL dialect: a language of its own that is a kind of SQL.
 */
public abstract class SqlLanguageDialect extends Language {
  protected SqlLanguageDialect(@NotNull String id) {
    super(id);
  }

  @Override
  public boolean isKindOf(Language another) {
    return super.isKindOf(another) || another == SqlLanguage.INSTANCE;
  }
}
