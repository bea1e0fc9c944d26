package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An attribute suffix of a selector ("[lang|=en]").
 */
public interface CssAttribute extends CssSelectorSuffix {
  /** The element holding the attribute's name, or null where none is written. */
  @Nullable
  PsiElement getAttributeNameIdentifier();
}
