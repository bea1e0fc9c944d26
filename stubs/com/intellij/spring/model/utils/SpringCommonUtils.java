// Stand-in for the Spring plug-in's SpringCommonUtils: only what this project calls; no Spring facet or library here.
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public final class SpringCommonUtils {
  private SpringCommonUtils() {
  }

  public static PsiClass findLibraryClass(Module module, String classFqn) {
    if (module == null || module.getProject() == null) return null;
    return com.intellij.psi.JavaPsiFacade.getInstance(module.getProject())
      .findClass(classFqn, com.intellij.psi.search.GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
  }

  public static boolean hasSpringFacets(Project project) { return false; }

  /** The argument at the index of each call of the method in the scope (none without a scope). */
  public static java.util.Collection<org.jetbrains.uast.UExpression> findParameterExpressionInMethodCalls(com.intellij.psi.PsiMethod method, int index,
                                                                                                        com.intellij.psi.search.SearchScope scope) {
    java.util.List<org.jetbrains.uast.UExpression> result = new java.util.ArrayList<>();
    if (scope == null) return result;
    for (com.intellij.psi.PsiReference reference : com.intellij.psi.search.searches.MethodReferencesSearch.search(method, scope, true).findAll()) {
      org.jetbrains.uast.UCallExpression call = org.jetbrains.uast.UastContextKt.getUastParentOfType(reference.getElement(), org.jetbrains.uast.UCallExpression.class);
      org.jetbrains.uast.UExpression argument = call == null ? null : call.getArgumentForParameter(index);
      if (argument != null) result.add(argument);
    }
    return result;
  }

  /** The string value of the expression, or null. */
  public static String evaluateStringExpression(org.jetbrains.uast.UExpression expression) {
    return org.jetbrains.uast.UastUtils.evaluateString(expression);
  }

  /** The calls of the name that one of the patterns accepts, among the UAST elements under the elements of a local scope. */
  public static java.util.Collection<org.jetbrains.uast.UCallExpression> findMethodCallsByPattern(Project project, String methodName,
                                                                                                com.intellij.psi.search.SearchScope scope,
                                                                                                com.intellij.patterns.uast.UCallExpressionPattern... patterns) {
    java.util.List<org.jetbrains.uast.UCallExpression> result = new java.util.ArrayList<>();
    if (!(scope instanceof com.intellij.psi.search.LocalSearchScope local)) return result;
    java.util.ArrayDeque<com.intellij.psi.PsiElement> queue = new java.util.ArrayDeque<>(java.util.List.of(local.getScope()));
    while (!queue.isEmpty()) {
      com.intellij.psi.PsiElement element = queue.poll();
      if (element instanceof org.jetbrains.uast.UCallExpression call && methodName.equals(call.getMethodName())) {
        for (com.intellij.patterns.uast.UCallExpressionPattern pattern : patterns) {
          if (pattern.accepts(call)) {
            result.add(call);
            break;
          }
        }
      }
      queue.addAll(java.util.List.of(element.getChildren()));
    }
    return result;
  }

  /** A class Spring can make a bean of: a concrete class. */
  public static boolean isSpringBeanCandidateClass(PsiClass psiClass) {
    return psiClass != null && !psiClass.isInterface() && !psiClass.hasModifierProperty(com.intellij.psi.PsiModifier.ABSTRACT);
  }

  public static boolean hasSpringFacet(Module module) { return false; }
}
