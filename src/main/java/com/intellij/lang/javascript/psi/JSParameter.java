package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a function.
 */
public interface JSParameter extends JSParameterListElement {
  /**
   * The function whose parameter list holds this parameter.
   */
  @Nullable
  default JSFunction getDeclaringFunction() {
    PsiElement list = getParent();
    PsiElement function = list == null ? null : list.getParent();
    return function instanceof JSFunction jsFunction ? jsFunction : null;
  }
}
