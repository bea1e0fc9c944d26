// Stand-in for the IDE platform's AnnotatedElementsSearch: the host's index finds nothing here.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;


public final class AnnotatedElementsSearch {
  public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, SearchScope scope) {
    return consumer -> true;
  }

  public static Query<com.intellij.psi.PsiMethod> searchPsiMethods(PsiClass annotationClass, SearchScope scope) {
    return consumer -> true;
  }
}
