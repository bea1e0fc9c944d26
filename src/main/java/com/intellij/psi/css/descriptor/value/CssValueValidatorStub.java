package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The validator where no descriptor provider knows the element: it checks nothing and takes every element.
 */
public class CssValueValidatorStub implements CssValueValidator {
  @Override
  public boolean isValid(@NotNull PsiElement element, @NotNull CssValueDescriptor descriptor) {
    // Always true, so no element is ever reported as invalid through this validator.
    return true;
  }
}
