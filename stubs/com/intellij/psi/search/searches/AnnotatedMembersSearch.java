// Stand-in for the IDE platform's AnnotatedMembersSearch: only what this project calls; there is no index to search here, so no member is found.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class AnnotatedMembersSearch {
  private AnnotatedMembersSearch() {
  }

  public static Query<PsiMember> search(PsiClass annotationClass, SearchScope scope) {
    return consumer -> true;
  }
}
