// Stand-in for the IDE platform's PsiQualifiedReference: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiQualifiedReference extends PsiReference {
  @Nullable PsiElement getQualifier();

  @Nullable String getReferenceName();
}
