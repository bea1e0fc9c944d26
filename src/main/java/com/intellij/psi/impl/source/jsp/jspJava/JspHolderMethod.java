package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiMethod;

/**
 * The one method of a JSP page's class: its body holds the page's statements.
 */
public interface JspHolderMethod extends PsiMethod {
}
