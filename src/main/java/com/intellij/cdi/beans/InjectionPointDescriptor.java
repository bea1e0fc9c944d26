package com.intellij.cdi.beans;

import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /** The type asked for: the field's or parameter's type; null for any other owner. */
  public @Nullable PsiType getType() {
    // A method injection point has no single type, so it gives null.
    return myOwner instanceof PsiVariable variable ? variable.getType() : null;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by owner only, and a subclass instance compares equal to a base one on the same
    // owner.
    return o instanceof InjectionPointDescriptor && myOwner.equals(((InjectionPointDescriptor)o).myOwner);
  }

  @Override
  public int hashCode() {
    return myOwner.hashCode();
  }
}
