// Stand-in for the IDE platform's JavaCommandLineState: only what this project calls; no Java process is started
// from a run configuration here.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;

public abstract class JavaCommandLineState extends CommandLineState {
  private JavaParameters myParameters;

  protected JavaCommandLineState(ExecutionEnvironment environment) {
    super(environment);
  }

  protected abstract JavaParameters createJavaParameters() throws ExecutionException;

  public JavaParameters getJavaParameters() throws ExecutionException {
    if (myParameters == null) myParameters = createJavaParameters();
    return myParameters;
  }

  @Override
  public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
    throw new ExecutionException("Java run configurations are not started here");
  }
}
