package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Presentation of a named CSS element under the text given for it ("#main").
 */
public class CssNamedItemPresentation implements ItemPresentation {
  private final String myPresentableText;

  /**
   * The element is not kept. Only the text is shown, and it may be null.
   */
  public CssNamedItemPresentation(@NotNull PsiElement element, @Nullable String presentableText) {
    myPresentableText = presentableText;
  }

  @Nullable
  @Override
  public String getPresentableText() {
    return myPresentableText;
  }
}
