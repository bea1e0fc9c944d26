// Stand-in for the IDE platform's ClassInheritorsSearch: only what this project calls; the inheritors come from the
// searchers the host registers (none here), each asked for the direct inheritors of a class.
package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ExecutorsQuery;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

public final class ClassInheritorsSearch {
  public static final ExtensionPointName<QueryExecutor<PsiClass, Parameters>> EP_NAME =
    ExtensionPointName.create("com.intellij.classInheritorsSearch");

  public record Parameters(PsiClass classToProcess, SearchScope scope) {
  }

  private ClassInheritorsSearch() {
  }

  /** The classes that extend or implement the class, and, when deep, their inheritors in turn. */
  public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
    return consumer -> forEach(aClass, scope, checkDeep, new java.util.HashSet<>(java.util.Set.of(aClass)), consumer);
  }

  private static boolean forEach(PsiClass aClass, SearchScope scope, boolean deep, java.util.Set<PsiClass> seen,
                                 com.intellij.util.Processor<? super PsiClass> consumer) {
    return new ExecutorsQuery<>(new Parameters(aClass, scope), EP_NAME.getExtensionList()).forEach(
      inheritor -> !seen.add(inheritor) || consumer.process(inheritor) && (!deep || forEach(inheritor, scope, true, seen, consumer)));
  }
}
