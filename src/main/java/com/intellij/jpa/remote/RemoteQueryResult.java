package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The result list of a console query, handed to the caller.
 */
public interface RemoteQueryResult extends Remote {
  /** The rows of the result. */
  List<Object> getRows() throws RemoteException;
}
