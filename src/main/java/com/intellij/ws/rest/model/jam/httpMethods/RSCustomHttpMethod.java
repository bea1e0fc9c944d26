/*
 * Collects the qualified names of annotation types, visible from a module, that are themselves
 * annotated with an HTTP-method meta-annotation, leaving out those in the meta-annotation's own
 * package. Each variant of the meta-annotation that RSAnnotations lists is looked up in turn, and
 * the classes annotated with it are searched. Names go into a LinkedHashSet, so a type found
 * through both variants appears once and search order is kept.
 */
package com.intellij.ws.rest.model.jam.httpMethods;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.ws.rest.constants.RSAnnotations;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * HTTP methods a module declares itself: annotation types meta-annotated with {@code @HttpMethod}, beside GET, POST, ...
 */
public final class RSCustomHttpMethod {
  private RSCustomHttpMethod() {
  }

  /** The qualified names of the module's own HTTP method annotations. */
  public static Collection<String> getCustomHttpAnnotations(Module module) {
    Set<String> result = new LinkedHashSet<>();
    GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    // A variant missing from the module's classpath is skipped, so a module with neither variant
    // gives an empty set.
    for (String httpMethod : RSAnnotations.HTTP_METHOD.all()) {
      PsiClass httpMethodAnnotation = facade.findClass(httpMethod, scope);
      if (httpMethodAnnotation == null) continue;
      // Keeps the package with its trailing dot, so for a name like a.b.HttpMethod the prefix is
      // a.b., and annotations declared beside the meta-annotation are filtered out.
      String standardPackage = httpMethod.substring(0, httpMethod.lastIndexOf('.') + 1);
      for (PsiClass annotation : AnnotatedElementsSearch.searchPsiClasses(httpMethodAnnotation, scope).findAll()) {
        String name = annotation.getQualifiedName();
        // isAnnotationType drops ordinary classes that carry the meta-annotation, and a class
        // without a qualified name cannot be reported.
        if (annotation.isAnnotationType() && name != null && !name.startsWith(standardPackage)) result.add(name);
      }
    }
    return result;
  }
}
