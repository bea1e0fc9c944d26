/*
 * Gives the calling side the connection calls it needs: preparing statements, setting the
 * session's catalog, schema and read-only mode, checking auto-commit and closing; each call may
 * fail remotely or in the driver.
 */
package com.intellij.database.remote.jdbc;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * A connection held by the JDBC side process.
 */
public interface RemoteConnection extends RemoteCastable {
  RemotePreparedStatement prepareStatement(String sql) throws RemoteException, SQLException;

  boolean getAutoCommit() throws RemoteException, SQLException;

  void close() throws RemoteException, SQLException;

  void setCatalog(String catalog) throws RemoteException, SQLException;

  void setSchema(String schema) throws RemoteException, SQLException;

  void setReadOnly(boolean readOnly) throws RemoteException, SQLException;
}
