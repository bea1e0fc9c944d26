package com.intellij.freemarker.psi;

import com.intellij.lang.Language;

/**
 * The FreeMarker template language.
 */
public class FtlLanguage extends Language {
  /**
   * The private constructor keeps this the only FTL language object.
   */
  public static final FtlLanguage INSTANCE = new FtlLanguage();

  /** The square bracket syntax of FreeMarker ("[#list ...]"), a dialect of the language. */
  public static final Language SQUARE_INSTANCE = new Language(INSTANCE, "FTL]") {};

  private FtlLanguage() {
    super("FTL");
  }
}
