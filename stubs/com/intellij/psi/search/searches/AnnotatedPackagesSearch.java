// Stand-in for the IDE platform's AnnotatedPackagesSearch: only what this project calls; there is no index to search
// here, so no package is found.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class AnnotatedPackagesSearch {
  private AnnotatedPackagesSearch() {
  }

  public static Query<PsiPackage> search(PsiClass annotationClass, SearchScope scope) {
    return consumer -> true;
  }
}
