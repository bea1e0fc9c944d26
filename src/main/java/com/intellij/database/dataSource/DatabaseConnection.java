package com.intellij.database.dataSource;

import com.intellij.database.Dbms;

import java.rmi.RemoteException;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * An open connection of a data source as the tools use it.
 */
public interface DatabaseConnection extends DatabaseConnectionCore {
  /** The database system of the data source the connection goes to. */
  default @NotNull Dbms getDbms() {
    // Same as DatabaseConnectionCore.getDbms: the data source of the connection point decides.
    return getConnectionPoint().getDataSource().getDbms();
  }

  default void setReadOnly(boolean readOnly) throws RemoteException, SQLException {
    // This goes straight to the remote connection; its RemoteException or SQLException reaches the
    // caller.
    getRemoteConnection().setReadOnly(readOnly);
  }
}
