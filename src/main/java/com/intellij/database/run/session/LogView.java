/*
 * Describes a session log view tied to an owner of type S that it can be retargeted to; it tracks
 * loading and request history and shows itself through a controller. It is also disposable and
 * acts as a data provider. Callers show it through either show overload, and each returns a
 * promise.
 */
package com.intellij.database.run.session;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.ConsoleLogger;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.content.Content;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public interface LogView<S extends LogViewOwner> extends Disposable, DataProvider {
  boolean isValid();

  boolean isShowing();

  boolean isEmpty();

  void beforeExecution();

  void startLoading();

  void stopLoading();

  void addRequestToHistory(@NotNull DataRequest.Context context);

  @Nullable
  Content getOutputContent();

  @NotNull
  S getTarget();

  void setTarget(@NotNull S target, @NotNull DataBus.Consuming subSessionCreated);

  @NotNull
  LogViewController getController();

  @NotNull
  @NlsContexts.DialogTitle
  String getTitle();

  @NotNull
  Content getContent();

  @NotNull
  Project getProject();

  @NotNull
  ConsoleLogger getHistoryLogger();

  @NotNull
  RunnerLayoutUi getUi();

  /**
   * Does nothing by default, so implementations that need no setup before their content is used
   * can skip overriding it.
   */
  default void ensureContentInitialized() {
  }

  @NotNull
  default Promise<Void> show(boolean activateSession, boolean showInUi) {
    // Passes a null output type to the three-argument overload, so no particular output kind is
    // requested.
    return show(activateSession, showInUi, null);
  }

  @NotNull
  Promise<Void> show(boolean activateSession, boolean showInUi, @Nullable OutputType outputType);

  void setConsoleTitle(@NlsContexts.TabTitle String sessionViewTitle);

  /**
   * Kinds of output a caller can ask show to bring forward.
   */
  enum OutputType {
    LOG, INFO, QUERY_OUTPUT, ERROR, RESULT_SET
  }
}
