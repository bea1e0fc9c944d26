// Stand-in for the IDE platform's ExecutionEnvironmentBuilder: only what this project calls.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public final class ExecutionEnvironmentBuilder {
  private final Project myProject;
  private final Executor myExecutor;
  private RunProfile myRunProfile;
  private RunContentDescriptor myContentToReuse;

  public ExecutionEnvironmentBuilder(Project project, Executor executor) {
    myProject = project;
    myExecutor = executor;
  }

  public ExecutionEnvironmentBuilder runProfile(RunProfile runProfile) {
    myRunProfile = runProfile;
    return this;
  }

  public ExecutionEnvironmentBuilder contentToReuse(RunContentDescriptor contentToReuse) {
    myContentToReuse = contentToReuse;
    return this;
  }

  public ExecutionEnvironment build() {
    return new ExecutionEnvironment(myProject, myExecutor, myRunProfile, myContentToReuse);
  }
}
