package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A name that stands for another element (a re-exported or aliased declaration): its type is that element's.
 */
public class TypeScriptProxyImplicitElementWithBackingItem extends JSImplicitElementImpl {
  @NotNull private final PsiElement myBackingElement;

  /**
   * The backing element is also the provider and the parent, so getProject returns the project of
   * that element.
   */
  public TypeScriptProxyImplicitElementWithBackingItem(@NotNull String name, @NotNull PsiElement backingElement) {
    super(new Builder(name, backingElement));
    // Kept apart from the provider so callers can get it as not null without a cast.
    myBackingElement = backingElement;
  }

  @NotNull
  public PsiElement getBackingElement() {
    return myBackingElement;
  }
}
