package com.intellij.freemarker.psi;

import com.intellij.lang.Language;

/**
 * The FreeMarker template language.
 */
public class FtlLanguage extends Language {
  public static final FtlLanguage INSTANCE = new FtlLanguage();

  private FtlLanguage() {
    super("FTL");
  }
}
