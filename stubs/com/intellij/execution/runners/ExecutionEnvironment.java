// Stand-in for the IDE platform's ExecutionEnvironment: only what this project calls.
package com.intellij.execution.runners;

public class ExecutionEnvironment {
  private final com.intellij.openapi.project.Project myProject;

  public ExecutionEnvironment() {
    this(null);
  }

  public ExecutionEnvironment(com.intellij.openapi.project.Project project) {
    myProject = project;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myProject;
  }

  public com.intellij.execution.Executor getExecutor() {
    return null;
  }

  public com.intellij.execution.ui.RunContentDescriptor getContentToReuse() {
    return null;
  }
}
