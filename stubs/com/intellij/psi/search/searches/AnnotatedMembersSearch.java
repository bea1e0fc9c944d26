// Stand-in for the IDE platform's AnnotatedMembersSearch: the host's index finds nothing here.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class AnnotatedMembersSearch {
  public static Query<PsiMember> search(PsiClass annotationClass, SearchScope scope) {
    return consumer -> true;
  }
}
