package com.intellij.lang.jsp;

import com.intellij.lang.Language;

/**
 * The language of JSP pages and tag files in standard syntax.
 */
public final class NewJspLanguage extends com.intellij.psi.jsp.JspLanguage {
  /**
   * The one instance; the private constructor makes getInstance the only way to reach it.
   */
  private static final NewJspLanguage INSTANCE = new NewJspLanguage();

  private NewJspLanguage() {
    // "JSP" is the language ID and must not clash with any other registered language.
    super("JSP");
  }

  public static NewJspLanguage getInstance() {
    return INSTANCE;
  }
}
