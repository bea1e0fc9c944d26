package com.intellij.psi.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * Token types of JSP pages.
 */
public interface JspTokenType {
  /** Java code inside a scriptlet, an expression or a declaration. */
  IElementType JAVA_CODE = new IElementType("JAVA_CODE", NewJspLanguage.getInstance());

  IElementType JSP_SCRIPTLET_START = new IElementType("JSP_SCRIPTLET_START", NewJspLanguage.getInstance());
  IElementType JSP_SCRIPTLET_END = new IElementType("JSP_SCRIPTLET_END", NewJspLanguage.getInstance());
  IElementType JSP_EXPRESSION_START = new IElementType("JSP_EXPRESSION_START", NewJspLanguage.getInstance());
  IElementType JSP_EXPRESSION_END = new IElementType("JSP_EXPRESSION_END", NewJspLanguage.getInstance());
  IElementType JSP_DECLARATION_START = new IElementType("JSP_DECLARATION_START", NewJspLanguage.getInstance());
  IElementType JSP_DECLARATION_END = new IElementType("JSP_DECLARATION_END", NewJspLanguage.getInstance());
}
