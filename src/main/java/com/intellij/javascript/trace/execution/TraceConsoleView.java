package com.intellij.javascript.trace.execution;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.session.TraceSessionImpl;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The console of a trace run: the trace server's output, and the trace context its views share.
 */
public class TraceConsoleView implements ConsoleView, Disposable {
  private final TraceConsoleProperties myProperties;
  private final TraceSessionImpl mySession;
  private final ExecutionEnvironment myEnvironment;
  private final ConsoleViewImpl myConsole = new ConsoleViewImpl();
  private final TraceContext myTraceContext = new TraceContext() {
    @Override
    public @NotNull Project getProject() {
      return myProperties.getProject();
    }

    @Override
    public @NotNull TraceSession getTraceSession() {
      return mySession;
    }

    @Override
    public @NotNull TraceSettingsManager getTraceSettingsManager() {
      if (mySettingsManager == null) {
        mySettingsManager = new TraceSettingsManager(getProject(), myProperties);
      }
      return mySettingsManager;
    }
  };
  private TraceSettingsManager mySettingsManager;

  public TraceConsoleView(@NotNull TraceConsoleProperties properties, @NotNull TraceSessionImpl session,
                          @NotNull ExecutionEnvironment environment) {
    myProperties = properties;
    mySession = session;
    myEnvironment = environment;
  }

  /** The trace context of the run; the process handler keeps it under {@link TraceContext#KEY}. */
  public @NotNull TraceContext getTracePanel() {
    return myTraceContext;
  }

  /** Shows the trace server's output from now on. */
  public void initUI() {
    attachToProcess(mySession.getProcessHandler());
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    myConsole.print(text, contentType);
  }

  @Override
  public int getContentSize() {
    return myConsole.getContentSize();
  }

  @Override
  public void dispose() {
  }
}
