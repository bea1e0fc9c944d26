// Stand-in for the IDE platform's ReferencesSearch: the host's index finds nothing here.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Query;

public final class ReferencesSearch {
  public static Query<PsiReference> search(PsiElement element) {
    return consumer -> true;
  }
}
