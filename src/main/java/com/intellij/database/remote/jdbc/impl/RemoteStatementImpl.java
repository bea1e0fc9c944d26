/*
 * Wraps a driver Statement: the current result set comes back wrapped with the same helper and
 * exported, and the update count goes through the helper before reaching the caller.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a driver statement.
 */
public class RemoteStatementImpl<S extends Statement> extends JdbcRemoteObjectWithHelper<S> implements RemoteStatement {
  protected RemoteStatementImpl(S delegate, JdbcHelperImpl helper) {
    super(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    // Names java.sql.Statement whatever the type argument S is.
    return Statement.class.getName();
  }

  @Override
  public RemoteResultSet getResultSet() throws RemoteException, SQLException {
    try {
      // In JDBC the driver has no result set when the current result is an update count or no
      // result remains; wrap then gives null, which reaches the caller.
      return (RemoteResultSet)export(RemoteResultSetImpl.wrap(myDelegate.getResultSet(), myHelper));
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int getUpdateCount() throws RemoteException, SQLException {
    try {
      // The driver's raw count is handed to the helper's fixUpdateCount, and its answer is what
      // the caller receives.
      return myHelper.fixUpdateCount(myDelegate.getUpdateCount());
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void close() throws RemoteException, SQLException {
    try {
      myDelegate.close();
    }
    catch (Exception e) {
      rethrowException(e);
    }
  }
}
