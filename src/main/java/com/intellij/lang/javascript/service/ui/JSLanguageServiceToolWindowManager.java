package com.intellij.lang.javascript.service.ui;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The language services' tool window: one console per console id, which shows the output of the service process
 * connected to it.
 */
public class JSLanguageServiceToolWindowManager {
  private final Project myProject;
  /**
   * Consoles outlive connections: a disconnect keeps the console unless it is asked to close it.
   */
  private final Map<String, ConsoleViewImpl> myConsoles = new ConcurrentHashMap<>();
  private final Map<String, Connection> myConnections = new ConcurrentHashMap<>();
  /**
   * Copy-on-write, so getProjectErrors can copy a stable snapshot while errors are being logged.
   */
  private final List<JSLanguageServiceAnnotationResult> myProjectErrors = new CopyOnWriteArrayList<>();

  private record Connection(@NotNull ProcessHandler handler, @NotNull ProcessListener listener) {
  }

  public JSLanguageServiceToolWindowManager(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  /**
   * Shows the process's output in the console of that id, made when there is none. A process connected before to
   * that console is disconnected from it.
   */
  public void connectToProcessHandler(@NotNull String consoleId, @NotNull ProcessHandler handler) {
    // One console per id; later processes connected to the same id reuse it.
    ConsoleViewImpl console = myConsoles.computeIfAbsent(consoleId, id -> new ConsoleViewImpl());
    // stderr text is shown as error output; all other text is shown as normal output.
    ProcessListener listener = new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        console.print(event.getText(), outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT
                                                                               : ConsoleViewContentType.NORMAL_OUTPUT);
      }
    };
    // put returns the previous connection in the same atomic step, so each replaced listener is
    // detached exactly once.
    Connection previous = myConnections.put(consoleId, new Connection(handler, listener));
    // Without this, the old process would keep printing into the console.
    if (previous != null) previous.handler().removeProcessListener(previous.listener());
    // Connecting the same handler again removes the old listener first, so its text is not printed
    // twice.
    handler.addProcessListener(listener);
  }

  /**
   * Stops showing the connected process's output; the console itself is closed when closeAssociatedConsoleView is set.
   */
  public void disconnectFromProcessHandler(@NotNull String consoleId, boolean closeAssociatedConsoleView) {
    Connection connection = myConnections.remove(consoleId);
    // An unknown id has nothing to detach.
    if (connection != null) connection.handler().removeProcessListener(connection.listener());
    if (closeAssociatedConsoleView) {
      ConsoleViewImpl console = myConsoles.remove(consoleId);
      // After disposal getConsole returns null for the id, and a later connect makes a new
      // console.
      if (console != null) Disposer.dispose(console);
    }
  }

  /**
   * The console of that id, or null when none is open.
   */
  public @Nullable ConsoleViewImpl getConsole(@NotNull String consoleId) {
    return myConsoles.get(consoleId);
  }

  /**
   * Shows errors of the service itself (not of a file) in the tool window; they take the place of those shown before
   * when replacePrevious is set.
   */
  public void logProjectErrors(@NotNull JSLanguageServiceAnnotationResult error, boolean replacePrevious) {
    // Both log methods share this list, so replacePrevious in either also drops the errors the
    // other logged.
    if (replacePrevious) myProjectErrors.clear();
    myProjectErrors.add(error);
  }

  /**
   * Shows the service's current errors; a null error only clears them when replacePrevious is set.
   */
  public void logCurrentErrors(@Nullable JSLanguageServiceAnnotationResult error, boolean replacePrevious) {
    if (replacePrevious) myProjectErrors.clear();
    if (error != null) myProjectErrors.add(error);
  }

  /**
   * The service errors the tool window shows.
   */
  public @NotNull List<JSLanguageServiceAnnotationResult> getProjectErrors() {
    // An unmodifiable copy; errors logged later do not change it.
    return List.copyOf(myProjectErrors);
  }
}
