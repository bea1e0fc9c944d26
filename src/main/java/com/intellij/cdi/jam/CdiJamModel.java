/*
 * Finds a module's CDI elements by searching for their annotations, with the module's dependencies
 * and libraries as the default scope. Nothing is cached: each getModel call makes a fresh model,
 * and each query runs its search again. Member and class queries resolve the annotation class
 * first and search for its users; observer and disposer queries go through the JAM keys that
 * CdiSemContributor registers. Each annotation name is taken for the module through
 * JavaeeClass.fqn, so one model serves javax and jakarta projects alike.
 */
package com.intellij.cdi.jam;

import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.cdi.jam.events.CdiObserves;
import com.intellij.cdi.jam.inject.CdiInject;
import com.intellij.cdi.jam.lifecycle.CdiDispose;
import com.intellij.cdi.jam.producers.CdiProduces;
import com.intellij.cdi.jam.specialization.CdiSpecializes;
import com.intellij.cdi.utils.CdiCommonUtils;
import com.intellij.jam.JamService;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * The CDI elements of a module, found by their annotations in a scope (by default the module with its dependencies
 * and libraries): injected members, producers, observers, disposers, specializations and bean classes.
 */
public final class CdiJamModel {
  private final Module myModule;

  private CdiJamModel(@NotNull Module module) {
    myModule = module;
  }

  /**
   * Each call returns a new, uncached model holding only the module.
   */
  public static @NotNull CdiJamModel getModel(@NotNull Module module) {
    return new CdiJamModel(module);
  }

  /**
   * Built anew on every call.
   */
  private GlobalSearchScope getScope() {
    return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule);
  }

  public @NotNull List<CdiProduces<?>> getProduces() {
    return getProduces(getScope());
  }

  public @NotNull List<CdiProduces<?>> getProduces(@NotNull GlobalSearchScope scope) {
    List<CdiProduces<?>> result = new ArrayList<>();
    // Each annotated field or method is wrapped in a CdiProduces. The list is empty when the
    // annotation class cannot be resolved in the scope.
    for (PsiMember member : findAnnotatedMembers(CdiAnnoConstants.PRODUCES_ANNOTATION, scope)) result.add(new CdiProduces<>(member));
    return result;
  }

  public @NotNull List<CdiInject<?>> getInjects(@NotNull GlobalSearchScope scope) {
    List<CdiInject<?>> result = new ArrayList<>();
    for (PsiMember member : findAnnotatedMembers(CdiAnnoConstants.INJECT_ANNOTATION, scope)) result.add(new CdiInject<>(member));
    return result;
  }

  public @NotNull List<CdiObserves> getObserves(@NotNull GlobalSearchScope scope) {
    JamService service = JamService.getJamService(myModule.getProject());
    List<CdiObserves> result = new ArrayList<>();
    // Both observer annotations are queried under one key. Their results are appended without
    // removing repeats.
    for (JavaeeClass anno : List.of(CdiAnnoConstants.OBSERVES_ANNOTATION, CdiAnnoConstants.OBSERVES_ASYNC_ANNOTATION)) {
      result.addAll(service.getJamParameterElements(CdiObserves.OBSERVES_JAM_KEY, anno.fqn(myModule), scope));
    }
    return result;
  }

  public @NotNull List<CdiDispose> getDisposes(@NotNull GlobalSearchScope scope) {
    // Read through the JAM key that CdiSemContributor registers for disposer parameters.
    return JamService.getJamService(myModule.getProject())
      .getJamParameterElements(CdiDispose.DISPOSES_JAM_KEY, CdiAnnoConstants.DISPOSES_ANNOTATION.fqn(myModule), scope);
  }

  /** The specializing classes. */
  public @NotNull List<CdiSpecializes<?>> getSpecializeses() {
    List<CdiSpecializes<?>> result = new ArrayList<>();
    // Always searches the default scope; this query takes no scope.
    PsiClass annotation = findAnnotationClass(CdiAnnoConstants.SPECIALIZES_ANNOTATION.fqn(myModule), getScope());
    if (annotation != null) {
      // Each class annotated with the specializes annotation becomes a ClassMapping.
      for (PsiClass psiClass : AnnotatedElementsSearch.searchPsiClasses(annotation, getScope()).findAll()) {
        result.add(new CdiSpecializes.ClassMapping(psiClass));
      }
    }
    return result;
  }

  /** The classes with a bean-defining annotation, each once. */
  public @NotNull Stream<PsiClass> findAnnotatedBeanClasses(@NotNull GlobalSearchScope scope) {
    // A class with two bean-defining annotations is found once per annotation, so distinct() below
    // collapses it to one entry.
    List<PsiClass> result = new ArrayList<>();
    for (String anno : CdiCommonUtils.getBeanDefiningAnnotations(myModule)) {
      // An annotation whose class cannot be resolved in the scope is skipped without a search.
      PsiClass annotation = findAnnotationClass(anno, scope);
      if (annotation != null) result.addAll(AnnotatedElementsSearch.searchPsiClasses(annotation, scope).findAll());
    }
    return result.stream().distinct();
  }

  private Collection<PsiMember> findAnnotatedMembers(@NotNull JavaeeClass anno, @NotNull GlobalSearchScope scope) {
    PsiClass annotation = findAnnotationClass(anno.fqn(myModule), scope);
    // Without the annotation class in scope, for example in a module that lacks CDI on its
    // classpath, nothing can carry it, so the result is an empty list.
    return annotation == null ? List.of() : AnnotatedMembersSearch.search(annotation, scope).findAll();
  }

  private PsiClass findAnnotationClass(@NotNull String fqn, @NotNull GlobalSearchScope scope) {
    // Null when no class of that name is visible in the scope.
    return JavaPsiFacade.getInstance(myModule.getProject()).findClass(fqn, scope);
  }
}
