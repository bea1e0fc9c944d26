package com.intellij.psi.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * Element types of the Java view of JSP pages.
 */
public interface JspElementType extends JspTokenType {
  /** Template text between scripting elements, as it stands in the page's Java code. */
  IElementType JSP_TEMPLATE_EXPRESSION = new IElementType("JSP_TEMPLATE_EXPRESSION", NewJspLanguage.getInstance());
}
