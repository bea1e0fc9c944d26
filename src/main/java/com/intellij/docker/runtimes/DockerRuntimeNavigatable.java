/*
 * Base for navigation targets of runtime nodes. It holds the project that subclasses use when they
 * navigate; subclasses supply the navigation itself.
 */
package com.intellij.docker.runtimes;

import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;

import org.jetbrains.annotations.NotNull;

/** Where a runtime's node leads in the project. */
public abstract class DockerRuntimeNavigatable implements Navigatable {
  private final Project myProject;

  protected DockerRuntimeNavigatable(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
