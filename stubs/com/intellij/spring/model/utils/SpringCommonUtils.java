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

  /** A class Spring can make a bean of: a concrete class. */
  public static boolean isSpringBeanCandidateClass(PsiClass psiClass) {
    return psiClass != null && !psiClass.isInterface() && !psiClass.hasModifierProperty(com.intellij.psi.PsiModifier.ABSTRACT);
  }

  public static boolean hasSpringFacet(Module module) { return false; }
}
