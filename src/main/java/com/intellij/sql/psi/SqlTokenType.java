package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A token of SQL: of the SQL language itself, or of one dialect when created with it.
 */
public class SqlTokenType extends IElementType {
  public SqlTokenType(@NotNull @NonNls String debugName) {
    super(debugName, SqlLanguage.INSTANCE);
  }

  /**
   * A null dialect falls back to the SQL language, as the one-argument constructor does.
   */
  public SqlTokenType(@NotNull @NonNls String debugName, SqlLanguageDialect dialect) {
    super(debugName, dialect == null ? SqlLanguage.INSTANCE : dialect);
  }
}
