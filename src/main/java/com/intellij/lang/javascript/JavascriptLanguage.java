/*
 * The base language with id "JavaScript", a single instance that every token type and dialect here
 * names.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

/**
 * The JavaScript language.
 */
public final class JavascriptLanguage extends Language {
  public static final JavascriptLanguage INSTANCE = new JavascriptLanguage();

  private JavascriptLanguage() {
    super("JavaScript");
  }
}
