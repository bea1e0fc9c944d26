package com.intellij.freemarker.lexer;

import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.lang.Language;

/**
 * How a template writes its directives: "&lt;#list ...&gt;" or "[#list ...]". Each style is parsed as its own language.
 */
public enum FtlDirectiveStyle {
  /**
   * Each style maps to its own language instance so that files of the two styles are told apart.
   */
  ANGLE(FtlLanguage.INSTANCE),
  SQUARE(FtlLanguage.SQUARE_INSTANCE);

  private final Language myLanguage;

  FtlDirectiveStyle(Language language) {
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }
}
