// Stand-in for the IDE platform's TestSourcesFilter: only what this project calls; the project's file index tells.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class TestSourcesFilter {
  private TestSourcesFilter() {
  }

  public static boolean isTestSources(VirtualFile file, Project project) {
    return file != null && ProjectFileIndex.getInstance(project).isInTestSourceContent(file);
  }
}
