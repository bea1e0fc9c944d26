// Stand-in for the IDE platform's ProjectManager: no project is open here.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  public Project @NotNull [] getOpenProjects() {
    return new Project[0];
  }
}
