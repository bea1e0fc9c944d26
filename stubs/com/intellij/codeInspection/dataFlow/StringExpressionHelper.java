// Stand-in for the IDE platform's StringExpressionHelper: only what this project calls; there is no index to search
// for the calls here, so no string is found.
package com.intellij.codeInspection.dataFlow;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.SearchScope;

import java.util.Set;

public final class StringExpressionHelper {
  private StringExpressionHelper() {
  }

  public static Set<Pair<PsiElement, String>> searchStringExpressions(PsiMethod method, SearchScope scope, int parameterIndex) {
    return Set.of();
  }
}
