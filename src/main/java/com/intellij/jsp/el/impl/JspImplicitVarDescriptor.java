package com.intellij.jsp.el.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.meta.PsiMetaData;

/**
 * Describes a JSP implicit variable (request, session, out, ...) by its name; the variable is its own declaration.
 */
public class JspImplicitVarDescriptor implements PsiMetaData {
  private JspImplicitVariable myVariable;

  @Override
  public void init(PsiElement element) {
    // The element must be a JspImplicitVariable; any other element fails this cast.
    myVariable = (JspImplicitVariable)element;
  }

  @Override
  public PsiElement getDeclaration() {
    return myVariable;
  }

  @Override
  public String getName() {
    // Read from the variable on each call, so nothing here is cached.
    return myVariable.getName();
  }
}
