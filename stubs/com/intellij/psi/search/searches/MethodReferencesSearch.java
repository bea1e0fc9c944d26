// Stand-in for the IDE platform's MethodReferencesSearch: only what this project calls; there is no index to
// search here, so no reference is found.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class MethodReferencesSearch {
  private MethodReferencesSearch() {
  }

  public static Query<PsiReference> search(PsiMethod method, SearchScope scope, boolean strictSignatureSearch) {
    return consumer -> true;
  }
}
