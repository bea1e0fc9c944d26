package com.intellij.psi.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * Element types of the Java view of JSP pages.
 */
public interface JspElementType extends JspTokenType {
  /** Template text between scripting elements, as it stands in the page's Java code. */
  IElementType JSP_TEMPLATE_EXPRESSION = new IElementType("JSP_TEMPLATE_EXPRESSION", NewJspLanguage.getInstance());
  /** Root of the Java declarations of a page, holding its import list and its class. */
  IElementType JSP_JAVA_DECLARATIONS_ROOT = new IElementType("JSP_JAVA_DECLARATIONS_ROOT", NewJspLanguage.getInstance());
  IElementType JSP_IMPORT_LIST_WRAPPER = new IElementType("JSP_IMPORT_LIST_WRAPPER", NewJspLanguage.getInstance());
  IElementType JSP_CLASS = new IElementType("JSP_CLASS", NewJspLanguage.getInstance());
}
