// Stand-in for the IDE platform's JavaLibraryUtils: only what this project calls; no library is attached here.
package com.intellij.jam;

import com.intellij.openapi.project.Project;

public final class JavaLibraryUtils {
  private JavaLibraryUtils() {
  }

  public static boolean hasLibraryClass(Project project, String classFqn) { return false; }

  public static boolean hasLibraryClass(com.intellij.openapi.module.Module module, String classFqn) { return false; }
}
