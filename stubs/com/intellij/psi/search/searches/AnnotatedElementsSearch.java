// Stand-in for the IDE platform's AnnotatedElementsSearch: the host's index finds nothing here; the elements come from
// the searchers the host registers (none here).
package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ExecutorsQuery;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;


public final class AnnotatedElementsSearch {
  public static final ExtensionPointName<QueryExecutor<PsiModifierListOwner, Parameters>> EP_NAME =
    ExtensionPointName.create("com.intellij.annotatedElementsSearch");

  /**
   * Unlike the platform's Parameters, this record carries no element types, so searchers return
   * every annotated element and the wrapper below drops those of other types.
   */
  public record Parameters(PsiClass annotationClass, SearchScope scope) {
  }

  public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, SearchScope scope) {
    return search(annotationClass, scope, PsiClass.class);
  }

  public static Query<com.intellij.psi.PsiMethod> searchPsiMethods(PsiClass annotationClass, SearchScope scope) {
    return search(annotationClass, scope, com.intellij.psi.PsiMethod.class);
  }

  public static Query<com.intellij.psi.PsiParameter> searchPsiParameters(PsiClass annotationClass, SearchScope scope) {
    return search(annotationClass, scope, com.intellij.psi.PsiParameter.class);
  }

  private static <T extends PsiModifierListOwner> Query<T> search(PsiClass annotationClass, SearchScope scope, Class<T> type) {
    Query<PsiModifierListOwner> all = new ExecutorsQuery<>(new Parameters(annotationClass, scope), EP_NAME.getExtensionList());
    return consumer -> all.forEach(element -> !type.isInstance(element) || consumer.process(type.cast(element)));
  }
}
