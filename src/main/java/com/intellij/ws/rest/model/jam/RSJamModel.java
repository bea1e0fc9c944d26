/*
 * Static queries over a project's JAX-RS code built on RSAnnotations constants: the @Path lookups
 * resolve each annotation name to a class and search for elements annotated with it, while the
 * HTTP lookups scan a class's methods against a fixed annotation list. Each call builds fresh
 * lists of wrappers, and nothing is cached here.
 */
package com.intellij.ws.rest.model.jam;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.ws.rest.constants.RSAnnotations;

import java.util.ArrayList;
import java.util.List;

/**
 * The JAX-RS resources of a project.
 */
public final class RSJamModel {
  private RSJamModel() {
  }

  /** Every method of the project annotated with @Path (javax or jakarta). */
  public static List<RSJamPsiMethodPath> getAllPsiMethodPaths(Project project) {
    List<RSJamPsiMethodPath> paths = new ArrayList<>();
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    // Each name from all() is tried in turn, so matches from every resolvable annotation class are
    // collected; names that resolve to no class are skipped.
    for (String name : RSAnnotations.PATH.all()) {
      PsiClass annotationClass = JavaPsiFacade.getInstance(project).findClass(name, scope);
      if (annotationClass == null) continue;
      // The processor returns true, so the search never stops early and every annotated method is
      // collected.
      AnnotatedElementsSearch.searchPsiMethods(annotationClass, scope).forEach(method -> {
        paths.add(new RSJamPsiMethodPath(method));
        return true;
      });
    }
    return paths;
  }

  private static final com.intellij.javaee.utils.JavaeeClass[] HTTP_METHODS = {RSAnnotations.GET, RSAnnotations.PUT, RSAnnotations.POST,
    RSAnnotations.DELETE, RSAnnotations.HEAD, RSAnnotations.PATCH, RSAnnotations.OPTIONS};

  /** The HTTP methods of the class, its inherited ones included, each with the class as holder. */
  public static List<RSHttpMappingInfo> getHttpMappings(PsiClass psiClass) {
    List<RSHttpMappingInfo> result = new ArrayList<>();
    for (com.intellij.psi.PsiMethod method : psiClass.getAllMethods()) {
      for (com.intellij.javaee.utils.JavaeeClass httpMethod : HTTP_METHODS) {
        if (!httpMethod.isAnnotated(method, false)) continue;
        // The short name is the part of the javax name after the last dot; for example,
        // javax.ws.rs.GET gives GET.
        String shortName = httpMethod.javax().substring(httpMethod.javax().lastIndexOf('.') + 1);
        result.add(new RSHttpMappingInfo(new RSHttpMethod() {
          @Override
          public com.intellij.psi.PsiMethod getPsiElement() {
            return method;
          }

          @Override
          public String getShortAnnoName() {
            return shortName;
          }
        }, psiClass));
        // Stops at the first matching annotation, so a method with both @GET and @POST yields one
        // mapping, named GET because GET comes first in HTTP_METHODS.
        break;
      }
    }
    return result;
  }

  /** The HTTP methods of the class, its inherited ones included. */
  public static List<RSHttpMethod> getHttpMethods(PsiClass psiClass) {
    List<RSHttpMethod> methods = new ArrayList<>();
    // Drops the holder from each mapping and keeps the order that getHttpMappings produced.
    for (RSHttpMappingInfo mapping : getHttpMappings(psiClass)) methods.add(mapping.getMapping());
    return methods;
  }

  /** The resource classes in the scope: classes (no interfaces) annotated with @Path. */
  public static List<RSJamPsiClassPath> findServerPaths(com.intellij.microservices.cache.ScopedCacheValueHolder<?> query) {
    return findClassPaths(query, false);
  }

  /** The REST client interfaces in the scope: interfaces annotated with @Path. */
  public static List<RSJamPsiClassPath> findClientPaths(com.intellij.microservices.cache.ScopedCacheValueHolder<?> query) {
    return findClassPaths(query, true);
  }

  private static List<RSJamPsiClassPath> findClassPaths(com.intellij.microservices.cache.ScopedCacheValueHolder<?> query, boolean interfaces) {
    List<RSJamPsiClassPath> paths = new ArrayList<>();
    JavaPsiFacade facade = JavaPsiFacade.getInstance(query.getProject());
    for (String name : RSAnnotations.PATH.all()) {
      // The annotation class is looked up in the query's API scope, while annotated classes are
      // searched in its search scope.
      PsiClass annotationClass = facade.findClass(name, query.getApiSearchScope());
      if (annotationClass == null) continue;
      for (PsiClass psiClass : AnnotatedElementsSearch.searchPsiClasses(annotationClass, query.getSearchScope()).findAll()) {
        // The interfaces flag splits the same search into servers (false) and clients (true), so
        // no class appears in both the server and the client results.
        if (psiClass.isInterface() == interfaces) paths.add(new RSJamPsiClassPath(psiClass));
      }
    }
    return paths;
  }
}
