/*
 * Bridges a language service process and the tool-window console identified by a console id,
 * attaching and detaching that console's view of the process handler.
 */
package com.intellij.lang.javascript.service;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

public class JSLanguageServiceProcessConnector implements JSLanguageServiceQueue.ProcessConnector {
  private final Project myProject;
  @NotNull
  private final String myConsoleId;
  @NotNull
  private final JSLanguageServiceToolWindowManager myManager;

  public JSLanguageServiceProcessConnector(@NotNull Project project, @NotNull String consoleId, @NotNull JSLanguageServiceToolWindowManager manager) {
    myProject = project;
    myConsoleId = consoleId;
    myManager = manager;
  }

  @Override
  public void connectToProcessHandler(@NotNull ProcessHandler handler) {
    // Attaching is postponed until the project has finished initializing.
    StartupManager.getInstance(myProject).runWhenProjectIsInitialized(() -> myManager.connectToProcessHandler(myConsoleId, handler));
  }

  @Override
  public void disconnectFromProcessHandler(boolean closeAssociatedConsoleView) {
    // Detaching is routed to the UI thread; it runs at once if already there.
    UIUtil.invokeLaterIfNeeded(() -> myManager.disconnectFromProcessHandler(myConsoleId, closeAssociatedConsoleView));
  }
}
