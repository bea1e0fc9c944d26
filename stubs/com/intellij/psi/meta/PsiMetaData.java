// Stand-in for the IDE platform's PsiMetaData: only what this project calls.
package com.intellij.psi.meta;

public interface PsiMetaData {
  default String getName() {
    return null;
  }

  default com.intellij.psi.PsiElement getDeclaration() {
    return null;
  }

  default String getName(com.intellij.psi.PsiElement context) {
    return getName();
  }

  default void init(com.intellij.psi.PsiElement element) {
  }

  default Object[] getDependencies() {
    return new Object[0];
  }
}
