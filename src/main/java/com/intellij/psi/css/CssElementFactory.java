/*
 * Builds single CSS elements by wrapping the given text in a small snippet, parsing it as a
 * throwaway file of the chosen language and returning the first element of the wanted class in
 * that tree. Each create method picks a snippet shape that makes the text parse into the wanted
 * element, and parse does the file creation and lookup. An instance holds only its project, and
 * getInstance makes a new one on every call.
 */
package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Makes CSS elements by parsing a snippet that holds them in a file of the given stylesheet language (CSS when none).
 */
public final class CssElementFactory {
  private final Project myProject;

  private CssElementFactory(Project project) {
    myProject = project;
  }

  public static CssElementFactory getInstance(@NotNull Project project) {
    return new CssElementFactory(project);
  }

  private <T extends PsiElement> @NotNull T parse(String text, Language language, Class<T> aClass) {
    // A null language falls back to CSS; the cast needs the language's file to be a
    // StylesheetFile, whatever language the fixed "dummy.css" name goes with.
    StylesheetFile file = (StylesheetFile)PsiFileFactory.getInstance(myProject)
      .createFileFromText("dummy.css", language == null ? CSSLanguage.INSTANCE : language, text);
    // findChildOfType returns the first match in the tree, so createTerm("1px 2px", null) gives
    // the term "1px".
    T element = PsiTreeUtil.findChildOfType(file, aClass);
    // Text that does not parse into the wanted element fails here, for example createRuleset("",
    // null).
    if (element == null) throw new IllegalArgumentException("no " + aClass.getSimpleName() + " in \"" + text + "\"");
    return element;
  }

  public @NotNull CssImport createImport(@NotNull String uri, @NotNull Language language) {
    // Example: uri "a.css" parses the text @import "a.css"; and returns that import.
    return parse("@import \"" + uri + "\";", language, CssImport.class);
  }

  public @NotNull CssRuleset createRuleset(@NotNull String text, Language language) {
    return parse(text, language, CssRuleset.class);
  }

  public @NotNull CssImportList createImportList(Language language, @NotNull String text) {
    return parse(text, language, CssImportList.class);
  }

  public @NotNull CssPseudoSelector createPseudoSelector(@NotNull String text, Language language, boolean escaped) {
    return createPseudoSelector(text, language);
  }

  public @NotNull CssPseudoSelector createPseudoSelector(@NotNull String text, Language language) {
    // The element name "a" gives the suffix a host, so the text must carry its colons: ":hover"
    // parses as "a:hover{}".
    return parse("a" + text + "{}", language, CssPseudoSelector.class);
  }

  public @NotNull CssTerm createTerm(@NotNull String text, Language language) {
    // Example: "12px" parses as "a{b:12px}", with the value under a declaration named b.
    return parse("a{b:" + text + "}", language, CssTerm.class);
  }

  public @NotNull CssDeclaration createProperty(@NotNull String text, @NotNull String value, Language language) {
    // Example: "color" and "red" parse as "a{color:red}".
    return parse("a{" + text + ":" + value + "}", language, CssDeclaration.class);
  }

  public @NotNull CssMediaFeature createMediaFeature(@NotNull String text, @NotNull String value, Language language) {
    // Example: "min-width" and "100px" parse as "@media (min-width:100px){}".
    return parse("@media (" + text + ":" + value + "){}", language, CssMediaFeature.class);
  }

  public @NotNull CssSimpleSelector createSimpleSelector(@NotNull String text, Language language) {
    // Example: "div" parses as "div{}", and the first simple selector is returned.
    return parse(text + "{}", language, CssSimpleSelector.class);
  }

  public @NotNull CssStylesheet createStylesheet(@NotNull String text, Language language) {
    return parse(text, language, CssStylesheet.class);
  }
}
