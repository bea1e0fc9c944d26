package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A JPA query of the console, run on the side that holds the persistence unit.
 */
public interface RemoteQuery extends Remote {
  /**
   * Binds a named parameter.
   */
  void setParameter(String name, Object object) throws RemoteException;

  /**
   * Binds a positional parameter.
   */
  void setParameter(int index, Object object) throws RemoteException;

  /** Runs the query; true when it gives a result list, false when it gave an update count. */
  boolean execute() throws RemoteException;

  /**
   * Meaningful after execute returned false.
   */
  int getUpdateCount() throws RemoteException;

  /** The result list of the last execute, null when it gave none. */
  RemoteQueryResult getQueryResult() throws RemoteException;

  /**
   * Every method may throw RemoteException because calls cross to the other side.
   */
  void close() throws RemoteException;
}
