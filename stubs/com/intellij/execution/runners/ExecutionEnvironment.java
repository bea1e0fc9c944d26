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

  private com.intellij.execution.Executor myExecutor;
  private com.intellij.execution.configurations.RunProfile myRunProfile;
  private com.intellij.execution.ui.RunContentDescriptor myContentToReuse;

  ExecutionEnvironment(com.intellij.openapi.project.Project project, com.intellij.execution.Executor executor,
                       com.intellij.execution.configurations.RunProfile runProfile,
                       com.intellij.execution.ui.RunContentDescriptor contentToReuse) {
    this(project);
    myExecutor = executor;
    myRunProfile = runProfile;
    myContentToReuse = contentToReuse;
  }

  public com.intellij.execution.configurations.RunProfile getRunProfile() {
    return myRunProfile;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myProject;
  }

  public com.intellij.execution.Executor getExecutor() {
    return myExecutor;
  }

  public com.intellij.execution.ui.RunContentDescriptor getContentToReuse() {
    return myContentToReuse;
  }
}
