package com.intellij.psi.jsp;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiVariable;

/**
 * A variable a JSP page has without declaring it (request, session, out, ...), or one a tag declares.
 */
public interface JspImplicitVariable extends PsiNamedElement, PsiVariable {
  /**
   * Being empty it cannot change, so one instance serves every caller.
   */
  JspImplicitVariable[] EMPTY_ARRAY = new JspImplicitVariable[0];

  @Override
  String getName();

  /** The element that declares the variable (an attribute value, a directive, a file), or null. */
  default PsiElement getDeclaration() {
    // Null unless an implementation overrides it.
    return null;
  }
}
