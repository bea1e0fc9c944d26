package com.intellij.database.remote.jdbc;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote JDBC object that names the JDBC interface it stands for.
 */
public interface RemoteCastable extends Remote {
  /**
   * Like every call on these remote interfaces, it may fail with RemoteException.
   */
  String getCastToClassName() throws RemoteException;
}
