package com.intellij.javascript.trace.execution.session;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.TraceRunConfiguration;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The trace session of one run: the trace server's process, started from the configuration's command line. The
 * configuration is told when the process starts and when it ends; an exit code other than 0 is reported as an error
 * before the session's stop listeners run. Disposing the session stops a process that still runs.
 */
public class TraceSessionImpl implements TraceSession, Disposable {
  private final TraceRunConfiguration myConfiguration;
  private final Project myProject;
  private final ProcessHandler myProcessHandler;
  private final List<Consumer<String>> myErrorListeners = new CopyOnWriteArrayList<>();
  private final List<Runnable> myStopListeners = new CopyOnWriteArrayList<>();
  private volatile boolean myRunning;

  public TraceSessionImpl(@NotNull TraceRunConfiguration configuration, @NotNull Project project) throws ExecutionException {
    this(configuration, project, new OSProcessHandler(configuration.createCommandLine()));
  }

  TraceSessionImpl(@NotNull TraceRunConfiguration configuration, @NotNull Project project, @NotNull ProcessHandler processHandler) {
    myConfiguration = configuration;
    myProject = project;
    myProcessHandler = processHandler;
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        myRunning = true;
        myConfiguration.configurationStarted(myProcessHandler);
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        myRunning = false;
        myConfiguration.configurationStopped();
        if (event.getExitCode() != 0) {
          String message = TraceBundle.message("session.error.exitCode", event.getExitCode());
          myErrorListeners.forEach(listener -> listener.accept(message));
        }
        myStopListeners.forEach(Runnable::run);
      }
    });
  }

  public @NotNull ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  @Override
  public boolean isRunning() {
    return myRunning;
  }

  @Override
  public void onError(@NotNull Consumer<String> listener) {
    myErrorListeners.add(listener);
  }

  @Override
  public void onSessionStopped(@NotNull Runnable listener) {
    myStopListeners.add(listener);
  }

  @Override
  public void dispose() {
    if (!myProcessHandler.isProcessTerminated()) {
      myProcessHandler.destroyProcess();
    }
  }
}
