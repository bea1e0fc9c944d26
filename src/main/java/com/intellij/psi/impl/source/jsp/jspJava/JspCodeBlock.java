package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * The code block of a JSP page's holder method (or of an action tag's body).
 */
public interface JspCodeBlock extends PsiCodeBlock {
  /** The variables and classes the block declares at its top level, which the page's later code and includers see. */
  List<PsiElement> getLocalDeclarations();
}
