package com.intellij.jsp.highlighter;

import com.intellij.openapi.fileTypes.LanguageFileType;

/** The file type of JSP documents (JSPX) and their tag files. */
public final class JspxFileType extends LanguageFileType {
  /**
   * The only instance; the constructor is private.
   */
  public static final JspxFileType INSTANCE = new JspxFileType();

  private JspxFileType() {
    // Files of this type are parsed as JSPX.
    super(com.intellij.lang.jspx.JspxLanguageImpl.INSTANCE);
  }

  @Override
  public String getDescription() { return "JSPX"; }

  @Override
  public String getDefaultExtension() { return "jspx"; }

  @Override
  public String getName() { return "JSPX"; }
}
