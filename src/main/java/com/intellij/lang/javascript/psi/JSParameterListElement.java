package com.intellij.lang.javascript.psi;

import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An entry of a parameter list: a parameter or a destructuring pattern in its place.
 */
public interface JSParameterListElement extends JSElement {
  /**
   * The written type annotation; null for an untyped parameter.
   */
  @Nullable
  default PsiElement getTypeElement() {
    // JSFunction uses the same helper to find its return annotation.
    return TypeScriptPsiUtil.getStubOrPsiTypeElement(this);
  }
}
