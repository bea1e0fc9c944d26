// Stand-in for the JSP plug-in's JspxFileType: only what this project calls.
package com.intellij.jsp.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public final class JspxFileType implements FileType {
  public static final JspxFileType INSTANCE = new JspxFileType();

  @Override
  public String getName() { return "JSPX"; }
}
