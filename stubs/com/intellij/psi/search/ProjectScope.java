// Stand-in for the IDE platform's ProjectScope: only what this project calls.
package com.intellij.psi.search;

public final class ProjectScope {
  private ProjectScope() {
  }

  public static String getProjectFilesScopeName() {
    return "Project Files";
  }

  public static GlobalSearchScope getAllScope(com.intellij.openapi.project.Project project) {
    return GlobalSearchScope.allScope(project);
  }

  public static GlobalSearchScope getProjectScope(com.intellij.openapi.project.Project project) {
    return GlobalSearchScope.projectScope(project);
  }
}
