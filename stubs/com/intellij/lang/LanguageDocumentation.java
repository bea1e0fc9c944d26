// Stand-in for the IDE platform's LanguageDocumentation: only what this project calls.
package com.intellij.lang;

import com.intellij.lang.documentation.DocumentationProvider;
import org.jetbrains.annotations.NotNull;

public class LanguageDocumentation {
  public static final LanguageDocumentation INSTANCE = new LanguageDocumentation();

  private static final DocumentationProvider NONE = new DocumentationProvider() {};

  public @NotNull DocumentationProvider forLanguage(@NotNull Language language) {
    return NONE;
  }
}
