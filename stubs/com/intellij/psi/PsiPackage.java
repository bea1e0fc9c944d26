// Stand-in for the IDE platform's PsiPackage: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

public interface PsiPackage extends PsiNamedElement {
  default String getQualifiedName() {
    // The plain name here; the platform gives the full dotted name.
    return getName();
  }

  default PsiPackage getParentPackage() {
    return null;
  }

  default PsiDirectory[] getDirectories() {
    return PsiDirectory.EMPTY_ARRAY;
  }

  default PsiDirectory[] getDirectories(GlobalSearchScope scope) {
    return PsiDirectory.EMPTY_ARRAY;
  }
}
