package com.intellij.database.view;

import com.intellij.database.console.ExecutionConcession;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.run.ConsoleDataRequest;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the database tools tell the user about the requests they run: the problems of requests that stand for a piece
 * of an editor's text, and the progress of console requests.
 */
public class DatabaseUiService {
  /**
   * The single instance is kept by the application, not by a project, so every project reports
   * through it.
   */
  public static @NotNull DatabaseUiService getInstance() {
    return ApplicationManager.getApplication().getService(DatabaseUiService.class);
  }

  /**
   * Reports a problem of the request. A console request's problem waits for the user's decision: it is counted by the
   * request's error solver, or, for a warning, by its warning solver under the concession that would let it run; an
   * error's text shows in a JDBC console's result view. The navigator leads to the request's text in its editor.
   */
  public @Nullable DataRequest.CoupledWithEditor.ErrorNavigator reportError(@NotNull DataRequest.CoupledWithEditor request,
                                                                           @NotNull Throwable problem,
                                                                           @NotNull ConsoleDataRequest.ErrorInfo info,
                                                                           @Nullable ExecutionConcession concession,
                                                                           @Nullable List<DatabaseErrorHandler.Fix> fixes) {
    // Only console requests feed solvers and result views; any other request just gets the
    // navigator.
    if (request instanceof ConsoleDataRequest console) {
      (info.isWarning() ? console.getWarningSolver() : console.getErrorSolver()).newProblem(concession);
      // Warnings never reach the result view, and only a JDBC console has one to show the message
      // in.
      if (!info.isWarning() && console.getConsole() instanceof com.intellij.database.console.JdbcConsole jdbc) jdbc.getResultView().showError(problem.getMessage());
    }
    // The editor is taken now, but the range is asked for on each call, so navigation follows the
    // request as it is when the user clicks.
    Editor editor = request.getEditor();
    return new DataRequest.CoupledWithEditor.ErrorNavigator() {
      @Override
      public boolean canNavigate() {
        return editor != null && request.getRange() != null;
      }

      @Override
      public void navigate() {
        TextRange range = request.getRange();
        // Checked again because navigate may be called without canNavigate. Only the caret moves,
        // to the range's start.
        if (editor != null && range != null) editor.getCaretModel().moveToOffset(range.getStartOffset());
      }
    };
  }

  /** Shows the console's request in the console's result view: as the one running, or as done. */
  public void updateConsoleUI(@NotNull ConsoleDataRequest request, boolean finished) {
    if (request.getConsole() instanceof com.intellij.database.console.JdbcConsole console) console.getResultView().show(request, finished);
  }
}
