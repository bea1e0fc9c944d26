// Stand-in for the IDE platform's LibraryUtil: only what this project calls; no library is known here.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;

public final class LibraryUtil {
  private LibraryUtil() {
  }

  /**
   * Always null in this stub; the platform searches the project's libraries for the class.
   */
  public static Library findLibraryByClass(String fqn, Project project) {
    return null;
  }
}
