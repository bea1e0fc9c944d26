package com.intellij.javascript.trace.execution;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.javascript.trace.execution.session.TraceSessionImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The console of a trace run: the trace server's output, and the run's trace panel (its event, stack and value
 * views), which is the trace context its views share and goes with the console.
 */
public class TraceConsoleView implements ConsoleView, Disposable {
  private final TraceSessionImpl mySession;
  /**
   * Only its text handling is used; its own component is not returned by this view.
   */
  private final ConsoleViewImpl myConsole = new ConsoleViewImpl();
  private final TracePanel myTracePanel;

  public TraceConsoleView(@NotNull TraceConsoleProperties properties, @NotNull TraceSessionImpl session,
                          @NotNull ExecutionEnvironment environment) {
    mySession = session;
    myTracePanel = new TracePanel(properties.getConfiguration(), environment, session, properties, this);
    // The panel is disposed together with this view.
    Disposer.register(this, myTracePanel);
  }

  /** The trace panel of the run; the process handler keeps it as the run's trace context. */
  public @NotNull TracePanel getTracePanel() {
    return myTracePanel;
  }

  /** Builds the trace panel and shows the trace server's output from now on. */
  public void initUI() {
    myTracePanel.initUI();
    // The panel is built first, then the trace server's process output is routed into this
    // console.
    attachToProcess(mySession.getProcessHandler());
  }

  /** The run's tab shows the trace panel. */
  @Override
  public JComponent getComponent() {
    return myTracePanel;
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    myConsole.print(text, contentType);
  }

  @Override
  public void clear() {
    myConsole.clear();
  }

  @Override
  public int getContentSize() {
    return myConsole.getContentSize();
  }

  /**
   * Nothing to release here; the panel goes through its registration with this view.
   */
  @Override
  public void dispose() {
  }
}
