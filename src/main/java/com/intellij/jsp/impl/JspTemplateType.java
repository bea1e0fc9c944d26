package com.intellij.jsp.impl;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IFileElementType;

/**
 * The file element type of the template view of a JSP page: the page less its Java code.
 */
public class JspTemplateType extends IFileElementType {
  public JspTemplateType() {
    // Named JSP_TEMPLATE and bound to the JSP language.
    super("JSP_TEMPLATE", NewJspLanguage.getInstance());
  }
}
