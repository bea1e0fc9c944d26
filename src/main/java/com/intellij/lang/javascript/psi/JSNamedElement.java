package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

/**
 * A JavaScript element with a name.
 */
public interface JSNamedElement extends JSElement, PsiNamedElement {
  /**
   * Redeclared abstract, so implementations must supply a name instead of JSElement's null
   * default.
   */
  @Override
  @Nullable
  String getName();
}
