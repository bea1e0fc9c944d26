package com.intellij.psi.css;

import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.Nullable;

/**
 * An "expression(...)" value, which holds script text.
 */
public interface CssExpression extends CssElement, PsiLanguageInjectionHost {
  /** The part inside the parentheses. */
  @Nullable
  CssElement getValueNode();
}
