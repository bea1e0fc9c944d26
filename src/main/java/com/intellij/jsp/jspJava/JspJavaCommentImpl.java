/*
 * A PSI composite for a Java comment inside a JSP page; it is built with the JSP template
 * expression element type, and getTokenType reports that same type.
 */
package com.intellij.jsp.jspJava;

import com.intellij.psi.impl.source.jsp.jspJava.JspJavaComment;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class JspJavaCommentImpl extends CompositePsiElement implements JspJavaComment {
  public JspJavaCommentImpl() {
    super(JspElementType.JSP_TEMPLATE_EXPRESSION);
  }

  @NotNull
  public IElementType getTokenType() {
    return JspElementType.JSP_TEMPLATE_EXPRESSION;
  }

  public String toString() {
    return "JspJavaComment";
  }
}
