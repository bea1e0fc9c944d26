// Stand-in for the IDE platform's ProjectUtil: only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  /** The open project that holds the file; no projects are open under this stand-in. */
  public static Project guessProjectForFile(VirtualFile file) {
    // Always null; the platform searches open projects.
    return null;
  }

  /** The project's base folder. */
  public static VirtualFile guessProjectDir(Project project) {
    String basePath = project.getBasePath();
    return basePath == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(basePath);
  }
}
