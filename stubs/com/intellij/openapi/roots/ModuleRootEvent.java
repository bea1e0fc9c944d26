// Stand-in for the IDE platform's ModuleRootEvent: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

public class ModuleRootEvent extends java.util.EventObject {
  public ModuleRootEvent(Project project) {
    super(project);
  }

  public Project getProject() {
    return (Project)getSource();
  }
}
