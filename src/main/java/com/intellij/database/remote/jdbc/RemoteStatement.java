package com.intellij.database.remote.jdbc;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * A statement of a connection held by the JDBC side process.
 */
public interface RemoteStatement extends RemoteCastable {
  void close() throws RemoteException, SQLException;
}
