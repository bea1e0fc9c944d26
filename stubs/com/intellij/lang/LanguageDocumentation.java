// Stand-in for the IDE platform's LanguageDocumentation: only what this project calls.
package com.intellij.lang;

import com.intellij.lang.documentation.DocumentationProvider;
import org.jetbrains.annotations.NotNull;

public class LanguageDocumentation extends LanguageExtension<DocumentationProvider> {
  public static final LanguageDocumentation INSTANCE = new LanguageDocumentation();

  private static final DocumentationProvider NONE = new DocumentationProvider() {};

  private LanguageDocumentation() {
    super("com.intellij.lang.documentationProvider");
  }

  /** The provider plugin.xml registers for the language (or its nearest base language); else one that answers nothing. */
  @Override
  public @NotNull DocumentationProvider forLanguage(@NotNull Language language) {
    DocumentationProvider provider = super.forLanguage(language);
    return provider != null ? provider : NONE;
  }
}
