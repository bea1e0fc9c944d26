package com.intellij.database.console.session;

import com.intellij.database.dataSource.LocalDataSource;

import org.jetbrains.annotations.NotNull;

/**
 * A session of a project on a data source: a connection that consoles and editors share.
 */
public class DatabaseSession {
  private final LocalDataSource myDataSource;
  private volatile boolean myConnected = true;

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

  void disconnect() {
    myConnected = false;
  }
}
