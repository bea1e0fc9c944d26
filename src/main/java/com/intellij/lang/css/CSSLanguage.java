/*
 * Registers CSS as a language with one shared instance tied to the CSS file type.
 */
package com.intellij.lang.css;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.css.CssFileType;

/**
 * The CSS language.
 */
public class CSSLanguage extends Language {
  public static final CSSLanguage INSTANCE = new CSSLanguage();

  /**
   * Protected, so only subclasses build further instances.
   */
  protected CSSLanguage() {
    super("CSS");
  }

  @Override
  public LanguageFileType getAssociatedFileType() {
    return CssFileType.INSTANCE;
  }
}
