package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.Language;

/**
 * The expression language of ${...} and #{...} in JSP and JSF pages.
 */
public final class ELLanguage extends Language {
  public static final ELLanguage INSTANCE = new ELLanguage();

  private ELLanguage() {
    // The language ID. The single private instance keeps it from being registered twice.
    super("EL");
  }
}
