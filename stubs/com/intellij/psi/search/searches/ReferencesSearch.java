// Stand-in for the IDE platform's ReferencesSearch: only what this project calls; there is no index to search here, so
// no reference is found outside a local scope, whose elements' references are each asked whether they refer to the
// element.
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

  public static Query<PsiReference> search(PsiElement element, com.intellij.psi.search.SearchScope scope) {
    return consumer -> {
      if (!(scope instanceof com.intellij.psi.search.LocalSearchScope local)) return true;
      for (PsiElement root : local.getScope()) {
        for (PsiElement e : com.intellij.psi.SyntaxTraverser.psiTraverser(root)) {
          for (PsiReference reference : e.getReferences()) {
            if (reference.isReferenceTo(element) && !consumer.process(reference)) return false;
          }
        }
      }
      return true;
    };
  }
}
