/*
 * Prepares a trace run: it reads the run configuration from the execution environment, starts a
 * trace session, and wraps the session's process handler and a new trace console view into the
 * execution result. The process handler carries the console's trace panel as user data. Disposal
 * is chained from project to console view to session, so closing the view also disposes the
 * session.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.session.TraceSessionImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceProfileState implements RunProfileState {
  private final Project myProject;
  private final ExecutionEnvironment myEnvironment;

  public TraceProfileState(@NotNull Project project, @NotNull ExecutionEnvironment environment) {
    myProject = project;
    myEnvironment = environment;
  }

  @Override
  public @Nullable ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> runner) throws ExecutionException {
    // The cast throws ClassCastException for any other profile type; TraceProgramRunner.canRun
    // accepts only TraceRunConfiguration profiles.
    TraceRunConfiguration runConfiguration = (TraceRunConfiguration)myEnvironment.getRunProfile();
    TraceSessionImpl session = new TraceSessionImpl(runConfiguration, myProject);
    ProcessHandler processHandler = session.getProcessHandler();
    TraceConsoleProperties properties = new TraceConsoleProperties(myProject, runConfiguration);
    TraceConsoleView traceConsoleView = new TraceConsoleView(properties, session, myEnvironment);

    // Exposes the trace panel to code that holds only the process handler, looked up through
    // TraceContext.KEY.
    processHandler.putUserData(TraceContext.KEY, traceConsoleView.getTracePanel());

    Disposer.register(myProject, traceConsoleView);
    // Makes the session a child of the view, so it is disposed when the view is, and the view in
    // turn when the project is.
    Disposer.register(traceConsoleView, session);

    traceConsoleView.initUI();

    return new DefaultExecutionResult(traceConsoleView, processHandler);
  }
}
