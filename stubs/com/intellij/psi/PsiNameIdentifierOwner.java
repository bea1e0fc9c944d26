// Stand-in for the IDE platform's PsiNameIdentifierOwner: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  @Nullable PsiElement getNameIdentifier();

  default PsiElement getIdentifyingElement() {
    return getNameIdentifier();
  }
}
