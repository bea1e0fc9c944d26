/*
 * Shows a task-listing failure in its own tab of the Run tool window and removes it again.
 * showError looks for a tab already tagged with the same failure instance and brings it forward.
 * Otherwise it builds a console, attaches the process if it is still running, prints a formatted
 * report and tags the new tab. hideError uses the same tag lookup to close the tab. Private
 * helpers build the report layout and a console toolbar, and the toolbar and the descriptor code
 * share one DefaultActionGroup.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.filters.UrlFilter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.execution.ui.actions.CloseAction;
import com.intellij.javascript.nodejs.NodeConsoleAdditionalFilter;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsbtTaskListingFailUtil {
  private JsbtTaskListingFailUtil() {
  }

  public static void showError(@NotNull Project project, @NotNull JsbtTaskListFetchFail fetchFail) {
    final RunContentManager runContentManager = RunContentManager.getInstance(project);
    // A tab is reused only for the identical failure instance, so repeated calls with the same
    // object don't open duplicate tabs.
    RunContentDescriptor descriptor = findDescriptor(runContentManager, fetchFail);
    final Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    if (descriptor != null) {
      runContentManager.toFrontRunContent(executor, descriptor);
    }
    else {
      descriptor = createDescriptor(project, fetchFail, executor);
      runContentManager.showRunContent(executor, descriptor);
      // Tagging happens after showRunContent because the tag is stored on the descriptor's
      // attached content.
      fetchFail.associateWith(descriptor);
    }
  }

  public static void hideError(@NotNull Project project, @NotNull JsbtTaskFetchException e) {
    final JsbtTaskListFetchFail fetchFail = e.getFetchFail();
    // An exception that carries no failure record has no tab to close.
    if (fetchFail == null) {
      return;
    }
    final RunContentManager runContentManager = RunContentManager.getInstance(project);
    RunContentDescriptor descriptor = findDescriptor(runContentManager, fetchFail);
    final Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    if (descriptor != null) {
      runContentManager.removeRunContent(executor, descriptor);
    }
  }

  @NotNull
  private static RunContentDescriptor createDescriptor(@NotNull Project project,
                                                       @NotNull JsbtTaskListFetchFail fetchFail,
                                                       @NotNull Executor executor) {
    ConsoleView consoleView = createConsoleView(project);
    ProcessHandler processHandler = fetchFail.getProcessHandler();
    RunContentDescriptor descriptor = createDescriptor(project, executor, consoleView, processHandler, fetchFail);
    // Only a process that is still running is attached. For a finished one, the captured
    // ProcessOutput printed below already holds its output. ProcessTerminatedListener adds the
    // exit code message when the running process ends.
    if (processHandler != null && !processHandler.isProcessTerminated()) {
      consoleView.attachToProcess(processHandler);
      ProcessTerminatedListener.attach(processHandler);
    }
    printFetchFail(project, consoleView, fetchFail);
    return descriptor;
  }

  private static RunContentDescriptor createDescriptor(@NotNull Project project,
                                                       @NotNull Executor executor,
                                                       @NotNull ConsoleView consoleView,
                                                       @Nullable ProcessHandler processHandler, 
                                                       @NotNull JsbtTaskListFetchFail fetchFail) {
    final DefaultActionGroup actions = new DefaultActionGroup();
    // The toolbar is created from the group while it is still empty; the actions added below go
    // into that same group object.
    final JPanel consoleComponent = createConsoleComponent(consoleView, actions);

    final AnAction stopAction = ActionManager.getInstance().getAction("Stop");
    // The Stop action is looked up by id and skipped if it is not registered.
    if (stopAction != null) {
      actions.add(stopAction);
    }
    actions.addAll(consoleView.createConsoleActions());
    final RunContentDescriptor descriptor;
    descriptor = new JsbtRunContentDescriptor(consoleView, processHandler, consoleComponent, fetchFail);
    // CloseAction needs the finished descriptor, so it is added last.
    actions.add(new CloseAction(executor, descriptor, project));
    return descriptor;
  }

  @Nullable
  private static RunContentDescriptor findDescriptor(@NotNull RunContentManager runContentManager, @NotNull JsbtTaskListFetchFail fetchFail) {
    // Linear scan over every open run descriptor; it returns the first one tagged with this
    // instance, or null if none is.
    for (RunContentDescriptor descriptor : runContentManager.getAllDescriptors()) {
      if (fetchFail.isAssociatedWith(descriptor)) {
        return descriptor;
      }
    }
    return null;
  }

  private static void printFetchFail(@NotNull Project project, @NotNull ConsoleView view, @NotNull JsbtTaskListFetchFail fetchFail) {
    view.print("Failed to list " + fetchFail.getBuildToolName() + " tasks in ", ConsoleViewContentType.NORMAL_OUTPUT);
    final VirtualFile file = fetchFail.getBuildfile();
    // An invalid build file can't be opened, so its system-dependent path is printed as plain text
    // instead of a link.
    if (file.isValid()) {
      view.printHyperlink(JsbtUtil.getRelativePath(project, file), new OpenFileHyperlinkInfo(project, file, -1, -1));
    }
    else {
      view.print(FileUtil.toSystemDependentName(fetchFail.getBuildfile().getPath()), ConsoleViewContentType.NORMAL_OUTPUT);
    }
    view.print(": ", ConsoleViewContentType.NORMAL_OUTPUT);
    view.print(fetchFail.getMessage() + "\n", ConsoleViewContentType.ERROR_OUTPUT);
    view.print(" * ", ConsoleViewContentType.NORMAL_OUTPUT);
    view.printHyperlink("Edit settings", createEditSettingsHyperlink(fetchFail));
    view.print("\n\n", ConsoleViewContentType.ERROR_OUTPUT);
    final GeneralCommandLine commandLine = fetchFail.getCommandLine();
    if (commandLine != null) {
      final String commandLineText = commandLine.getCommandLineString();
      view.print("$ ", ConsoleViewContentType.SYSTEM_OUTPUT);
      // The offset is taken before the command is printed, so folding can find the command text
      // exactly where it starts in the console.
      int commandLineStartOffset = view.getContentSize();
      view.print(commandLineText, ConsoleViewContentType.SYSTEM_OUTPUT);
      if (fetchFail.getCommandLineFoldedText() != null) {
        JsbtUtil.foldMatchingTextAtOffset(view, commandLineStartOffset, commandLineText, fetchFail.getCommandLineFoldedText());
      }
    }
    view.print("\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    final ProcessOutput output = fetchFail.getProcessOutput();
    if (output != null) {
      final String stdout = output.getStdout();
      final String stderr = output.getStderr();
      view.print(stdout, ConsoleViewContentType.NORMAL_OUTPUT);
      // A separator is added only when both streams are non-empty and stdout lacks a trailing
      // newline; e.g. stdout "abc" with stderr "err" prints abc, a newline, then err, while stdout
      // "abc\n" adds nothing.
      if (!stdout.isEmpty() && !stderr.isEmpty() && !stdout.endsWith("\n")) {
        view.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
      }
      view.print(stderr, ConsoleViewContentType.ERROR_OUTPUT);
      final ProcessHandler processHandler = fetchFail.getProcessHandler();
      // The exit code is printed here only when no process is running. For a running process that
      // was attached, ProcessTerminatedListener reports it on termination, so the line never
      // appears twice.
      if (processHandler == null || processHandler.isProcessTerminated()) {
        view.print("\nProcess finished with exit code " + output.getExitCode() + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
      }
    }
  }

  @NotNull
  private static HyperlinkInfo createEditSettingsHyperlink(@NotNull JsbtTaskListFetchFail fetchFail) {
    // The service is resolved against the project given at click time, then the task-listing
    // settings open for this build file.
    return new HyperlinkInfo() {
      @Override
      public void navigate(@NotNull Project project) {
        fetchFail.getService(project).showTaskListingSettingsDialog(fetchFail.getBuildfile());
      }
    };
  }

  private static class JsbtRunContentDescriptor extends RunContentDescriptor {

    /*package*/ JsbtRunContentDescriptor(@NotNull ConsoleView view,
                                         @Nullable ProcessHandler handler,
                                         @NotNull JPanel component,
                                         @NotNull JsbtTaskListFetchFail fetchFail) {
      super(view, handler, component,
            JavaScriptBundle.message("build.event.title.failed.to.list.tasks", fetchFail.getBuildToolName()),
            fetchFail.getIcon());
    }

    /**
     * Other runs may not replace this tab's content, so the failure report stays until it is
     * closed.
     */
    @Override
    public boolean isContentReuseProhibited() {
      return true;
    }
  }

  @NotNull
  private static ConsoleView createConsoleView(@NotNull Project project) {
    final TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
    // Printed text passes through NodeConsoleAdditionalFilter and UrlFilter, which can turn
    // matched text such as URLs into links.
    consoleBuilder.filters(new Filter[]{new NodeConsoleAdditionalFilter(project,null), new UrlFilter()});
    return consoleBuilder.getConsole();
  }

  @NotNull
  private static JPanel createConsoleComponent(@NotNull ConsoleView consoleView, @NotNull DefaultActionGroup actions) {
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(consoleView.getComponent(), BorderLayout.CENTER);
    // The false argument makes the toolbar vertical, and it is placed on the left edge beside the
    // console.
    ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("JsbtConsole", actions, false);
    panel.add(actionToolbar.getComponent(), BorderLayout.WEST);
    return panel;
  }
}
