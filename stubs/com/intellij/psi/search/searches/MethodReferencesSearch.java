// Stand-in for the IDE platform's MethodReferencesSearch: only what this project calls; the references come from the
// searchers the host registers (none here).
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class MethodReferencesSearch {
  private MethodReferencesSearch() {
  }

  public static final com.intellij.openapi.extensions.ExtensionPointName<com.intellij.util.QueryExecutor<PsiReference, SearchParameters>> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.methodReferencesSearch");

  public record SearchParameters(PsiMethod method, SearchScope scope, boolean strictSignatureSearch) {
  }

  public static Query<PsiReference> search(PsiMethod method, SearchScope scope, boolean strictSignatureSearch) {
    return new com.intellij.util.ExecutorsQuery<>(new SearchParameters(method, scope, strictSignatureSearch), EP_NAME.getExtensionList());
  }
}
