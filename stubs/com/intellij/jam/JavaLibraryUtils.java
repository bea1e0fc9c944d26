// Stand-in for the IDE platform's JavaLibraryUtils: only what this project calls; the class path is what the project's
// Java class finder (JavaPsiFacade) finds.
package com.intellij.jam;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

public final class JavaLibraryUtils {
  private JavaLibraryUtils() {
  }

  /** Whether the class is on the project's class path. */
  public static boolean hasLibraryClass(Project project, String classFqn) {
    return project != null && JavaPsiFacade.getInstance(project).findClass(classFqn, GlobalSearchScope.allScope(project)) != null;
  }

  /** Whether the class is on the module's class path: its own classes, its dependencies' and its libraries'. */
  public static boolean hasLibraryClass(com.intellij.openapi.module.Module module, String classFqn) {
    return module != null && JavaPsiFacade.getInstance(module.getProject())
      .findClass(classFqn, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)) != null;
  }
}
