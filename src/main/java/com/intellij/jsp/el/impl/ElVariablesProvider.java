package com.intellij.jsp.el.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import org.jetbrains.annotations.NotNull;

/**
 * Offers implicit EL variables at an element of an EL expression.
 */
public abstract class ElVariablesProvider {
  /**
   * Hands each implicit variable to the processor; false when the processor stopped the walk.
   */
  public abstract boolean processImplicitVariables(@NotNull PsiElement element,
                                                   @NotNull ELExpressionHolder expressionHolder,
                                                   @NotNull ELElementProcessor processor);
}
