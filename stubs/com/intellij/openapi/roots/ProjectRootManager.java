// Stand-in for the IDE platform's ProjectRootManager: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

public class ProjectRootManager {
  private final Project myProject;

  private ProjectRootManager(Project project) {
    myProject = project;
  }

  public static ProjectRootManager getInstance(Project project) {
    return new ProjectRootManager(project);
  }

  public ProjectFileIndex getFileIndex() {
    return ProjectFileIndex.getInstance(myProject);
  }
}
