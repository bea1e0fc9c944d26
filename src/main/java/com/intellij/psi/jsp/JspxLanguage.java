package com.intellij.psi.jsp;

import com.intellij.lang.Language;

/**
 * The language of JSP documents in XML syntax.
 */
public abstract class JspxLanguage extends Language {
  /**
   * Protected, so only a subclass naming its own language id is created.
   */
  protected JspxLanguage(String id) {
    super(id);
  }
}
