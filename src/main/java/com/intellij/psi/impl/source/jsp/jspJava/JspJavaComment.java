package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiComment;

/**
 * A comment of the Java view of a JSP page.
 */
public interface JspJavaComment extends PsiComment {
}
