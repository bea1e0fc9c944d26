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
    for (String name : RSAnnotations.PATH.all()) {
      PsiClass annotationClass = JavaPsiFacade.getInstance(project).findClass(name, scope);
      if (annotationClass == null) continue;
      AnnotatedElementsSearch.searchPsiMethods(annotationClass, scope).forEach(method -> {
        paths.add(new RSJamPsiMethodPath(method));
        return true;
      });
    }
    return paths;
  }
}
