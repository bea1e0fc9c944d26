package com.intellij.cdi.jam.specialization;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A member with the specializes annotation, which replaces the member it specializes.
 */
public abstract class CdiSpecializes<T extends PsiMember> implements JamElement {
  private final T myMember;

  protected CdiSpecializes(@NotNull T member) {
    myMember = member;
  }

  public @NotNull T getPsiElement() {
    return myMember;
  }

  /**
   * Null when the specialized member cannot be found.
   */
  public abstract @Nullable T getSpecializedMember();

  /** A specializing class: it specializes its direct superclass. */
  public static class ClassMapping extends CdiSpecializes<PsiClass> {
    public ClassMapping(@NotNull PsiClass psiClass) {
      super(psiClass);
    }

    @Override
    public @Nullable PsiClass getSpecializedMember() {
      // Only the direct superclass counts, never one further up; null when it cannot be resolved.
      return getPsiElement().getSuperClass();
    }
  }
}
