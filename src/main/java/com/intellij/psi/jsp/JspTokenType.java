package com.intellij.psi.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * Token types of JSP pages.
 */
public interface JspTokenType {
  /** Java code inside a scriptlet, an expression or a declaration. */
  IElementType JAVA_CODE = new IElementType("JAVA_CODE", NewJspLanguage.getInstance());
}
