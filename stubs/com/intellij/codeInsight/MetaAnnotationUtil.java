// Stand-in for the IDE platform's MetaAnnotationUtil: only what this project calls; the annotation types are those the
// host's annotation search finds in the module's scope with dependencies and libraries.
package com.intellij.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MetaAnnotationUtil {
  private MetaAnnotationUtil() {
  }

  /** The annotation type, the annotation types annotated with it, and those annotated with them in turn. */
  public static Collection<PsiClass> getAnnotationTypesWithChildren(Module module, String annotationName, boolean includeTests) {
    GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, includeTests);
    Set<PsiClass> result = new LinkedHashSet<>();
    PsiClass annotation = JavaPsiFacade.getInstance(module.getProject()).findClass(annotationName, scope);
    if (annotation != null && annotation.isAnnotationType()) withChildren(annotation, scope, result);
    return result;
  }

  private static void withChildren(PsiClass annotation, GlobalSearchScope scope, Set<PsiClass> result) {
    if (result.add(annotation)) for (PsiClass child : annotatedTypes(annotation, scope)) withChildren(child, scope, result);
  }

  /** The annotation types annotated with the annotation. */
  public static Collection<PsiClass> getAnnotatedTypes(Module module, String annotationName) {
    GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    PsiClass annotation = JavaPsiFacade.getInstance(module.getProject()).findClass(annotationName, scope);
    return annotation == null ? List.of() : annotatedTypes(annotation, scope);
  }

  private static List<PsiClass> annotatedTypes(PsiClass annotation, GlobalSearchScope scope) {
    return AnnotatedElementsSearch.searchPsiClasses(annotation, scope).findAll().stream().filter(PsiClass::isAnnotationType).toList();
  }
}
