package com.intellij.database.remote.jdbc;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * The parameters of a prepared statement held by the JDBC side process.
 */
public interface RemoteParameterMetaData extends RemoteCastable {
  /**
   * The number of parameter markers in the prepared statement, as the driver reports it.
   */
  int getParameterCount() throws RemoteException, SQLException;
}
