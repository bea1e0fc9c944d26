// Stand-in for the IDE platform's ReferencesSearch: only what this project calls; there is no index to search here, so no reference is found.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Query;

public final class ReferencesSearch {
  private ReferencesSearch() {
  }

  public static Query<PsiReference> search(PsiElement element) {
    return consumer -> true;
  }
}
