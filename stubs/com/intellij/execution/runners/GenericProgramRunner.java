// Stand-in for the IDE platform's GenericProgramRunner: only what this project calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;

public abstract class GenericProgramRunner implements ProgramRunner<Object> {
  public abstract String getRunnerId();

  public abstract boolean canRun(String executorId, RunProfile profile);

  protected RunContentDescriptor doExecute(RunProfileState state, ExecutionEnvironment environment) throws ExecutionException {
    return null;
  }
}
