package com.intellij.cdi.beans;

import com.intellij.psi.PsiModifierListOwner;

import org.jetbrains.annotations.NotNull;

/**
 * A point where a bean is injected: the field, parameter or method that asks for it.
 */
public class InjectionPointDescriptor {
  private final PsiModifierListOwner myOwner;

  public InjectionPointDescriptor(@NotNull PsiModifierListOwner owner) {
    myOwner = owner;
  }

  public @NotNull PsiModifierListOwner getOwner() {
    return myOwner;
  }
}
