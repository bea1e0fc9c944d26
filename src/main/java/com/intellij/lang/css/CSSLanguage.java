package com.intellij.lang.css;

import com.intellij.lang.Language;

/**
 * The CSS language.
 */
public class CSSLanguage extends Language {
  public static final CSSLanguage INSTANCE = new CSSLanguage();

  protected CSSLanguage() {
    super("CSS");
  }
}
