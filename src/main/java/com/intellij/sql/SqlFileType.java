/*
 * Registers the .sql file type for the SQL language, named and described as "SQL" with the
 * database SQL icon; the constructor is private, so the single INSTANCE is what the platform and
 * callers share.
 */
package com.intellij.sql;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.sql.psi.SqlLanguage;
import icons.DatabaseIcons;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

/**
 * Files of SQL (.sql).
 */
public final class SqlFileType extends LanguageFileType {
  public static final SqlFileType INSTANCE = new SqlFileType();

  private SqlFileType() {
    super(SqlLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "SQL";
  }

  @Override
  public @NotNull String getDescription() {
    return "SQL";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "sql";
  }

  @Override
  public Icon getIcon() {
    return DatabaseIcons.Sql;
  }
}
