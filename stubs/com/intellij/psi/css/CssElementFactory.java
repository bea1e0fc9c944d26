// Stand-in for the CSS plug-in's CssElementFactory, which builds elements with the CSS parser (the platform runs it; not rebuilt here).
package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class CssElementFactory {
  private static final CssElementFactory INSTANCE = new CssElementFactory();

  public static CssElementFactory getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public @NotNull CssImport createImport(@NotNull String uri, @NotNull Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"@import " + uri + "\" with");
  }

  public @NotNull CssRuleset createRuleset(@NotNull String text, Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssImportList createImportList(Language language, @NotNull String text) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssPseudoSelector createPseudoSelector(@NotNull String text, Language language, boolean escaped) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssPseudoSelector createPseudoSelector(@NotNull String text, Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssTerm createTerm(@NotNull String text, Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssDeclaration createProperty(@NotNull String text, @NotNull String value, Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssMediaFeature createMediaFeature(@NotNull String text, @NotNull String value, Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssSimpleSelector createSimpleSelector(@NotNull String text, Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }

  public @NotNull CssStylesheet createStylesheet(@NotNull String text, Language language) {
    throw new UnsupportedOperationException("no CSS parser to build \"" + text + "\" with");
  }
}
