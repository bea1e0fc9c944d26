/*
 * Detects whether Spring MVC, its functional routing API or WebFlux is available by looking up one
 * marker class per framework, either for a whole project or for a single module. The "enabled"
 * checks also require the project to have Spring facets. A pattern condition exposes the combined
 * MVC check so that PSI element patterns can be limited to such projects.
 */
package com.intellij.spring.mvc;

import com.intellij.jam.JavaLibraryUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PatternCondition;
import com.intellij.psi.PsiElement;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public final class SpringMvcLibraryUtil {

  /**
   * The project overloads test by fully qualified class name. The module overloads instead treat
   * the framework as present when the class is found for that module.
   */
  public static boolean hasSpringMvcLibrary(@NotNull Project project) {
    return JavaLibraryUtils.hasLibraryClass(project, "org.springframework.web.servlet.DispatcherServlet");
  }

  public static boolean hasSpringMvcLibrary(@NotNull Module module) {
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.DispatcherServlet") != null;
  }

  public static boolean hasSpringMvcFunctionalRoutingLibrary(@NotNull Project project) {
    return JavaLibraryUtils.hasLibraryClass(project, "org.springframework.web.servlet.function.RequestPredicates");
  }

  public static boolean hasSpringMvcFunctionalRoutingLibrary(@NotNull Module module) {
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.function.RequestPredicates") != null;
  }
  public static boolean hasWebfluxLibrary(@NotNull Project project) {
    return JavaLibraryUtils.hasLibraryClass(project, "org.springframework.web.reactive.DispatcherHandler");
  }

  public static boolean hasWebfluxLibrary(@NotNull Module module) {
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.DispatcherHandler") != null;
  }

  /**
   * The && short-circuits, so the library lookup runs only when Spring facets exist.
   */
  public static boolean isWebfluxEnabled(@NotNull Project project) {
    return SpringCommonUtils.hasSpringFacets(project) && hasWebfluxLibrary(project);
  }
  public static boolean isSpringMvcFunctionalRoutingEnabled(@NotNull Project project) {
    return SpringCommonUtils.hasSpringFacets(project) && hasSpringMvcFunctionalRoutingLibrary(project);
  }

  /**
   * Any one of the three libraries is enough; for example, a WebFlux-only project with a Spring
   * facet counts as enabled.
   */
  public static boolean isSpringMVCEnabled(Project project) {
    return SpringCommonUtils.hasSpringFacets(project) &&
           (hasSpringMvcLibrary(project) || hasSpringMvcFunctionalRoutingLibrary(project) || hasWebfluxLibrary(project));
  }

  /**
   * The context is ignored, so every element of the same project gets the same answer.
   */
  public static final PatternCondition<PsiElement> IS_SPRING_MVC_PROJECT = new PatternCondition<PsiElement>("isSpringMVCEnabledProject") {
    @Override
    public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
      return isSpringMVCEnabled(element.getProject());
    }
  };

}
