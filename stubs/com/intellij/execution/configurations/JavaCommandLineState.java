// Stand-in for the IDE platform's JavaCommandLineState: only what this project calls; the Java process starts on the
// local run target.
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
    JavaParameters parameters = getJavaParameters();
    if (parameters.getJdk() == null) throw new ExecutionException("No JDK specified");
    var request = new com.intellij.execution.target.local.LocalTargetEnvironmentRequest();
    var line = new com.intellij.execution.target.TargetedCommandLineBuilder(request);
    line.setExePath(java.nio.file.Path.of(parameters.getJdk().getHomePath(), "bin", "java").toString());
    line.addParameters(parameters.getVMParametersList().getList());
    // The class path is passed whole, ignoring the parameters' ShortenCommandLine; their
    // pass-parent-envs flag is not applied either, unlike the platform.
    if (!parameters.getClassPath().getPathList().isEmpty()) {
      line.addParameters(java.util.List.of("-classpath", String.join(java.io.File.pathSeparator, parameters.getClassPath().getPathList())));
    }
    line.addParameter(parameters.getMainClass());
    line.addParameters(parameters.getProgramParametersList().getList());
    if (parameters.getWorkingDirectory() != null) line.setWorkingDirectory(parameters.getWorkingDirectory());
    parameters.getEnv().forEach(line::addEnvironmentVariable);
    var indicator = new com.intellij.openapi.progress.EmptyProgressIndicator();
    Process process = request.prepareEnvironment(new com.intellij.execution.target.TargetProgressIndicatorAdapter(indicator)).createProcess(line.build(), indicator);
    // Output is read as UTF-8 whatever the command line's charset.
    var handler = new com.intellij.execution.process.OSProcessHandler(process, parameters.getMainClass(), java.nio.charset.StandardCharsets.UTF_8);
    return new com.intellij.execution.DefaultExecutionResult(getConsoleBuilder() == null ? null : getConsoleBuilder().getConsole(), handler);
  }
}
