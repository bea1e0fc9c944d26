package com.intellij.database.util;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * Builds SQL text piece by piece; keywords take the case the builder is set to, other text stays as given.
 */
public class DdlBuilder {
  private final StringBuilder myText = new StringBuilder();
  private @Nullable Boolean myUpperCaseKeywords;

  /** Sets the builder up for the project and dialect; with no code style settings here, keywords stay as given. */
  public @NotNull DdlBuilder configureBuilder(@Nullable Project project, @Nullable Language language) {
    myUpperCaseKeywords = null;
    return this;
  }

  /** Keywords in upper case (true), lower case (false) or as given (null). */
  public @NotNull DdlBuilder withKeywordCase(@Nullable Boolean upperCase) {
    myUpperCaseKeywords = upperCase;
    return this;
  }

  public @NotNull DdlBuilder keyword(@NotNull String keyword) {
    myText.append(myUpperCaseKeywords == null ? keyword
                                              : myUpperCaseKeywords ? keyword.toUpperCase(Locale.ENGLISH) : keyword.toLowerCase(Locale.ENGLISH));
    return this;
  }

  public @NotNull DdlBuilder plain(@NotNull String text) {
    myText.append(text);
    return this;
  }

  public @NotNull String getStatement() {
    return myText.toString();
  }

  private @Nullable com.intellij.database.dialects.DatabaseDialectEx myDialect;
  private @Nullable com.intellij.sql.dialects.SqlLanguageDialectEx mySqlDialect;
  private @Nullable Project myProject;

  public @NotNull DdlBuilder withDialect(@Nullable com.intellij.database.dialects.DatabaseDialectEx dialect) {
    myDialect = dialect;
    return this;
  }

  /** Names are then quoted as the SQL dialect needs them; with no code style settings here, keywords stay as given. */
  public @NotNull DdlBuilder applyCodeStyle(@Nullable Project project, @Nullable com.intellij.sql.dialects.SqlLanguageDialectEx dialect) {
    myProject = project;
    mySqlDialect = dialect;
    return this;
  }

  public @NotNull DdlBuilder symbol(@NotNull String symbol) {
    myText.append(symbol);
    return this;
  }

  public @NotNull DdlBuilder space() {
    myText.append(' ');
    return this;
  }

  /** The object's name, quoted as the dialect needs it. */
  public @NotNull DdlBuilder identifier(@NotNull com.intellij.database.model.DasObject object) {
    return identifier(com.intellij.database.model.ObjectName.plain(object.getName()), object.getKind());
  }

  /** The name, kept in quotes when it was quoted, else quoted as the dialect needs it. */
  public @NotNull DdlBuilder identifier(@NotNull com.intellij.database.model.ObjectName name, @Nullable com.intellij.database.model.ObjectKind kind) {
    if (name.quoted) myText.append('"').append(name.name.replace("\"", "\"\"")).append('"');
    else myText.append(mySqlDialect == null ? name.name : mySqlDialect.quoteIdentifier(myProject, name.name, kind));
    return this;
  }

  public @NotNull DdlBuilder columnRef(@NotNull String name) {
    return identifier(com.intellij.database.model.ObjectName.plain(name), com.intellij.database.model.ObjectKind.COLUMN);
  }

  public boolean isEmpty() {
    return myText.length() == 0;
  }

  public @NotNull DdlBuilder clear() {
    myText.setLength(0);
    return this;
  }
}
