// Stand-in for the IDE platform's ReferenceProvidersRegistry: no reference contributors are registered here.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;

public final class ReferenceProvidersRegistry {
  private ReferenceProvidersRegistry() {
  }

  public static PsiReference @NotNull [] getReferencesFromProviders(@NotNull PsiElement context) {
    return PsiReference.EMPTY_ARRAY;
  }
}
