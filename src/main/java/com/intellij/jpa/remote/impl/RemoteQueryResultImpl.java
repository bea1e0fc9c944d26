/*
 * Exposes a QueryResultImpl as a RemoteQueryResult by extending JdbcRemoteObject; each call goes
 * to the wrapped result, which reads its rows once and reuses them.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.RemoteQueryResult;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Hands the result list of a query run to the caller.
 */
public class RemoteQueryResultImpl extends JdbcRemoteObject implements RemoteQueryResult {
  private final QueryResultImpl myResult;

  public RemoteQueryResultImpl(QueryResultImpl result) {
    myResult = result;
  }

  public static RemoteQueryResultImpl wrap(QueryResultImpl result) {
    return new RemoteQueryResultImpl(result);
  }

  @Override
  public List<Object> getRows() throws RemoteException {
    // Any exception from reading the rows is passed to rethrowRuntimeException, and whatever that
    // returns is thrown.
    try {
      return myResult.getRows();
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }
}
