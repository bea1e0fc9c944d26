// Stand-in for the Thymeleaf plug-in's ThymeleafTemplateResolverMethodsSearchHelper: only what this project calls.
package com.intellij.thymeleaf.references.paths;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import java.util.List;
import java.util.Set;

public final class ThymeleafTemplateResolverMethodsSearchHelper {
  /** The calls of the resolver's method in the scope with their string arguments; the stand-in searches no code. */
  public static List<Pair<PsiElement, String>> getTemplateResolverPrefixExpressions(PsiClass resolverClass, String methodName,
                                                                                    SearchScope scope) {
    return List.of();
  }

  /** The string arguments of the calls of the resolver's method in the scope; the stand-in searches no code. */
  public static Set<String> getTemplateResolverPrefixes(PsiClass resolverClass, String methodName, SearchScope scope) {
    return Set.of();
  }
}
