// Stand-in for the IDE platform's ClassInheritorsSearch: only what this project calls; there is no index to search
// here, so no inheritor is found.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class ClassInheritorsSearch {
  private ClassInheritorsSearch() {
  }

  public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
    return consumer -> true;
  }
}
