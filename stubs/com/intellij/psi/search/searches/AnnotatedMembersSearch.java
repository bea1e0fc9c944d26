// Stand-in for the IDE platform's AnnotatedMembersSearch: only what this project calls; the members come from the
// searchers the host registers (none here).
package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ExecutorsQuery;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

public final class AnnotatedMembersSearch {
  public static final ExtensionPointName<QueryExecutor<PsiMember, Parameters>> EP_NAME =
    ExtensionPointName.create("com.intellij.annotatedMembersSearch");

  public record Parameters(PsiClass annotationClass, SearchScope scope) {
  }

  private AnnotatedMembersSearch() {
  }

  public static Query<PsiMember> search(PsiClass annotationClass, SearchScope scope) {
    return new ExecutorsQuery<>(new Parameters(annotationClass, scope), EP_NAME.getExtensionList());
  }
}
