package com.intellij.database.console.session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Helpers of sessions.
 */
public final class SessionsUtil {
  private SessionsUtil() {
  }

  /**
   * Whether the owner is one of the tools' own jobs: neither a console nor a grid, which show their output themselves.
   */
  public static boolean isInternalOwner(@org.jetbrains.annotations.Nullable com.intellij.database.datagrid.DataRequest.Owner owner) {
    // A null owner is no internal one.
    return owner != null &&
           !(owner instanceof com.intellij.database.run.AbstractQueryLanguageConsole) &&
           !(owner instanceof com.intellij.database.datagrid.DataGrid);
  }

  /**
   * Whether an editor should remember the session its client works in: only when the data source has several sessions, as
   * the one of the data source is taken otherwise.
   */
  public static boolean needToSaveSessionName(@NotNull DatabaseSession session,
                                              @NotNull com.intellij.database.datagrid.DataGridSessionClient client) {
    // Counts only connected sessions on the data source. With one session or none, nothing is
    // saved.
    return DatabaseSessionManager.getSessions(client.getProject(), session.getDataSource()).size() > 1;
  }

  /** Closes the session's connection; the promise is kept once it is closed. */
  @NotNull
  public static Promise<Void> disconnect(@NotNull DatabaseSession session) {
    // The session is marked closed and its clients detached before it is forgotten and the
    // listeners told, so a listener always sees it closed.
    session.disconnect();
    DatabaseSessionManager.sessionClosed(session);
    // All closing is done by now, so the promise is already resolved.
    return Promises.resolvedPromise(null);
  }
}
