package com.intellij.database.remote.jdbc;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * A statement of a connection held by the JDBC side process.
 */
public interface RemoteStatement extends RemoteCastable {
  /**
   * Closing also closes the current result set, as in java.sql.Statement.
   */
  void close() throws RemoteException, SQLException;

  /** The rows of the result run last, or null when it is an update count. */
  RemoteResultSet getResultSet() throws RemoteException, SQLException;

  /** The update count of the result run last, or -1 when it has rows. */
  int getUpdateCount() throws RemoteException, SQLException;
}
