package com.intellij.database.remote.jdbc.impl;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Base of the JDBC side's objects. A result that is itself a JDBC object is handed out through export; in this build
 * the JDBC side runs in the same process, so an exported object is the object itself.
 */
public abstract class JdbcRemoteObject {
  /**
   * The object is handed back as it is, with no copy or proxy.
   */
  public Object export(Object object) throws RemoteException {
    return object;
  }

  /** Exports a large object (a blob or clob wrapper). */
  public Object export2(Object object) throws RemoteException {
    return export(object);
  }

  /**
   * Passes an SQL or remote failure on as it is, and any other failure as an SQLException with it as the cause.
   */
  protected static void rethrowException(Throwable e) throws RemoteException, SQLException {
    // Checked in this order: SQL and remote failures are passed on unchanged, and so are Errors.
    // Anything else, including an unchecked exception, becomes an SQLException whose message is
    // its toString().
    if (e instanceof SQLException sqlException) throw sqlException;
    if (e instanceof RemoteException remoteException) throw remoteException;
    if (e instanceof Error error) throw error;
    throw new SQLException(e.toString(), e);
  }

  /** A failure to throw on to the caller as it is when unchecked, else wrapped. */
  protected static RuntimeException rethrowRuntimeException(Exception e) {
    // A checked exception is wrapped with its own message, so the caller sees the same text.
    return e instanceof RuntimeException runtimeException ? runtimeException : new RuntimeException(e.getMessage(), e);
  }

  /** Called once no caller holds the object any more; an object exported in the same process has nothing to release. */
  public void unreferenced() {
  }
}
