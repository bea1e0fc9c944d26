/*
 * Lists a function's parameters as its direct children that are parameter list elements.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The parameter list of a function.
 */
public interface JSParameterList extends JSElement {
  default JSParameterListElement @NotNull [] getParameters() {
    JSParameterListElement[] parameters = PsiTreeUtil.getChildrenOfType(this, JSParameterListElement.class);
    // getChildrenOfType gives null when no child matches, so an empty array is returned instead to
    // keep the result non-null.
    return parameters == null ? new JSParameterListElement[0] : parameters;
  }
}
