package com.intellij.database.console.session;

import com.intellij.database.console.client.DatabaseSessionClient;
import com.intellij.database.dataSource.LocalDataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * A session of a project on a data source: a connection that consoles and editors share.
 */
public class DatabaseSession {
  private final LocalDataSource myDataSource;
  /**
   * A session starts connected and stops being connected only through disconnect. It is volatile
   * so readers on other threads see the change.
   */
  private volatile boolean myConnected = true;
  /**
   * Copy-on-write, so disconnect walks a snapshot, and a client attaching meanwhile does not break
   * the loop.
   */
  private final List<DatabaseSessionClient> myClients = new CopyOnWriteArrayList<>();

  public DatabaseSession(@NotNull LocalDataSource dataSource) {
    myDataSource = dataSource;
  }

  @NotNull
  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  /** Whether the tools opened the session for a job of their own rather than for the user; none is here. */
  public boolean isInternal() {
    return false;
  }

  /** The title of the session: its data source's name. */
  @NotNull
  public String getTitle() {
    return myDataSource.getName();
  }

  public boolean isConnected() {
    return myConnected;
  }

  /** The client works in the session until it closes. */
  public void attach(@NotNull DatabaseSessionClient client) {
    myClients.add(client);
  }

  /** The session closes, and its clients leave it: consoles and hook-ups close their connections. */
  void disconnect() {
    // Set before the clients are told, so a client that asks during detached already sees the
    // session closed.
    myConnected = false;
    for (DatabaseSessionClient client : myClients) client.detached(DatabaseSessionClient.DetachTrigger.SESSION_CLOSED);
    myClients.clear();
  }
}
