package com.intellij.database.run.session;

import com.intellij.database.DataBus;
import com.intellij.database.console.session.ToolWindowSessionViewController;
import com.intellij.database.datagrid.ConsoleLogger;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view of a session: its console, where the queries it runs are logged, and the layout its results are shown in.
 */
public abstract class BaseLogView<S extends Session<?>> implements Disposable, DataProvider {
  private final Project myProject;
  private final LanguageConsoleView myConsoleView;
  private final ToolWindowSessionViewController myController;
  private final S myTarget;
  private final DataBus.Consuming myMessageBus;
  /**
   * The UI below hands out this content manager, so results added through getUi() end up here.
   */
  private final ContentManager myContentManager = new ContentManager();
  private final RunnerLayoutUi myUi = new RunnerLayoutUi() {
    @Override
    public ContentManager getContentManager() {
      return myContentManager;
    }
  };
  /**
   * Null until getHistoryLogger() is first called.
   */
  private ConsoleLogger myLogger;

  protected BaseLogView(@NotNull Project project, @NotNull LanguageConsoleView consoleView, @NotNull ToolWindowSessionViewController controller,
                        @NotNull S target, @NotNull DataBus.Consuming messageBus) {
    myProject = project;
    myConsoleView = consoleView;
    myController = controller;
    myTarget = target;
    myMessageBus = messageBus;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull S getTarget() {
    return myTarget;
  }

  public @NotNull LanguageConsoleView getConsoleView() {
    return myConsoleView;
  }

  public @NotNull RunnerLayoutUi getUi() {
    return myUi;
  }

  /** The logger of the console's history, made by the subclass the first time it is asked for. */
  public @NotNull ConsoleLogger getHistoryLogger() {
    // Made once from the console and reused by every later call.
    if (myLogger == null) myLogger = createHistoryLogger(myConsoleView);
    return myLogger;
  }

  protected abstract void buildConsoleUi();

  protected abstract @NotNull ConsoleLogger createHistoryLogger(@NotNull LanguageConsoleView console);

  /** Logs the query of a request the session runs in the console. */
  public void addRequestToHistory(@NotNull DataRequest.Context context) {
    String query = context.getQuery();
    // A request without a query logs nothing. Each query ends with a newline so the next one
    // starts on its own line.
    if (query != null) myConsoleView.print(query + "\n", ConsoleViewContentType.NORMAL_OUTPUT);
  }

  /** The view answers for its session. */
  @Override
  public @Nullable Object getData(@NotNull String dataId) {
    // Only the session key is answered. Any other id gets null, so other providers can answer it.
    return Session.SESSION_KEY.is(dataId) ? myTarget : null;
  }

  /**
   * Empty: this class releases nothing of its own on disposal.
   */
  @Override
  public void dispose() {
  }

  /** Tells whether the session's view is shown. */
  public static class SessionVisibilityController<S extends Session<?>> {
    /**
     * Holds nothing but the session.
     */
    private final S mySession;

    public SessionVisibilityController(@NotNull S session) {
      mySession = session;
    }

    public @NotNull S getSession() {
      return mySession;
    }
  }
}
