package com.intellij.database.dataSource;

import com.intellij.database.remote.jdbc.RemoteConnection;

import org.jetbrains.annotations.NotNull;

/**
 * An open connection of a data source: where it goes and the JDBC connection it talks through.
 */
public interface DatabaseConnectionCore {
  @NotNull
  DatabaseConnectionPoint getConnectionPoint();

  @NotNull
  RemoteConnection getRemoteConnection();
}
