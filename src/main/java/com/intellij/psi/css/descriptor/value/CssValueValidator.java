package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether one element of a value is what a leaf descriptor asks for.
 */
public interface CssValueValidator {
  /**
   * Called with one element at a time. Returns true when the element fits the descriptor.
   */
  boolean isValid(@NotNull PsiElement element, @NotNull CssValueDescriptor descriptor);
}
