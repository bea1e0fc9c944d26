package com.intellij.sql.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The type of the root of an SQL file's tree.
 */
public class SqlFileElementType extends IFileElementType {
  /** The language of the file the SQL is embedded in, kept on SQL files made from such text. */
  public static final Key<Language> HOST_LANGUAGE = Key.create("SQL_HOST_LANGUAGE");

  public SqlFileElementType(@NotNull Language language) {
    // Every SQL file root has the debug name SQL_FILE; only the language tells them apart.
    super("SQL_FILE", language);
  }
}
