package com.intellij.database.console.client;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.run.ScriptingClientDataConsumer;
import com.intellij.database.run.session.Session;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** The client of a session that runs a script: it takes the results and shows them beside its console. */
public interface ScriptingSessionClient {
  /**
   * The script's results reach the client through this consumer.
   */
  @NotNull ScriptingClientDataConsumer getDataConsumer();

  /**
   * The hook-up lives until the given parent disposable is disposed.
   */
  @NotNull GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(@NotNull Disposable parentDisposable);

  void setConsoleTitle(@NotNull String title);

  @NotNull VirtualFile getVirtualFile();

  /** Where result grids go in the client's view. */
  @NotNull PlaceInGrid getResultsPlaceInView();

  @NotNull DataBus.Consuming getMessageBus();

  /**
   * The session the client's script runs in.
   */
  @NotNull Session<?> getSession();
}
