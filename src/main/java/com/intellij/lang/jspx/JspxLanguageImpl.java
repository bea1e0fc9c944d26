package com.intellij.lang.jspx;

import com.intellij.lang.Language;

/**
 * The language of JSP documents: JSP pages and tag files in XML syntax (.jspx, .tagx).
 */
public final class JspxLanguageImpl extends com.intellij.psi.jsp.JspxLanguage {
  /**
   * The one instance of this language; it is also the language of JSPX_FILE.
   */
  public static final JspxLanguageImpl INSTANCE = new JspxLanguageImpl();

  private JspxLanguageImpl() {
    // "JSPX" is the language ID and must differ from the "JSP" of NewJspLanguage.
    super("JSPX");
  }
}
