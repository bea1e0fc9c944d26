package com.intellij.psi.jsp;

import com.intellij.lang.Language;

/**
 * The language of JSP pages in standard syntax.
 */
public abstract class JspLanguage extends Language {
  /**
   * Protected, so only a subclass naming its own language id is created.
   */
  protected JspLanguage(String id) {
    super(id);
  }
}
