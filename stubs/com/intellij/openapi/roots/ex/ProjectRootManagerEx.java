// Stand-in for the IDE platform's ProjectRootManagerEx: only what this project calls; a roots change only runs its action.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;

public final class ProjectRootManagerEx {
  private static final ProjectRootManagerEx INSTANCE = new ProjectRootManagerEx();

  public static ProjectRootManagerEx getInstanceEx(Project project) {
    return INSTANCE;
  }

  public void makeRootsChange(Runnable runnable, boolean fileTypes, boolean fireEvents) {
    runnable.run();
  }

  public com.intellij.openapi.roots.ProjectFileIndex getFileIndex() {
    // Gives null or false for every file.
    return file -> null;
  }
}
