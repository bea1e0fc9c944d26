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
}
