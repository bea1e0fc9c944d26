package com.intellij.database.dataSource;

import com.intellij.database.remote.jdbc.RemoteConnection;

import org.jetbrains.annotations.NotNull;

/**
 * An open connection of a data source: where it goes and the JDBC connection it talks through.
 */
public interface DatabaseConnectionCore {
  /**
   * Where the connection goes; getDbms reads the database system from its data source.
   */
  @NotNull
  DatabaseConnectionPoint getConnectionPoint();

  @NotNull
  RemoteConnection getRemoteConnection();

  /** The database system of the data source the connection goes to. */
  default @NotNull com.intellij.database.Dbms getDbms() {
    return getConnectionPoint().getDataSource().getDbms();
  }

  /** The server version; a connection that has not read it says zero. */
  default @NotNull com.intellij.database.util.Version getVersion() {
    return com.intellij.database.util.Version.ZERO;
  }
}
