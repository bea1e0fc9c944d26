/*
 * One shared instance, made by the private constructor under the language id "H2", ties this SQL
 * dialect to the H2 engine through getDbms.
 */
package com.intellij.sql.dialects.h2;

import com.intellij.database.Dbms;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import org.jetbrains.annotations.NotNull;

/**
 * The SQL of H2.
 */
public final class H2Dialect extends SqlLanguageDialectEx {
  public static final H2Dialect INSTANCE = new H2Dialect();

  private H2Dialect() {
    super("H2");
  }

  @Override
  public @NotNull String getDisplayName() {
    return "H2";
  }

  @Override
  public @NotNull Dbms getDbms() {
    return Dbms.H2;
  }
}
