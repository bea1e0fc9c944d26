/*
 * Wraps a driver's ParameterMetaData and exposes only the parameter count; failures go through
 * rethrowException.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteParameterMetaData;

import java.rmi.RemoteException;
import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * Wraps a driver's parameter metadata.
 */
public class RemoteParameterMetaDataImpl extends JdbcRemoteObject implements RemoteParameterMetaData {
  private final ParameterMetaData myDelegate;

  protected RemoteParameterMetaDataImpl(ParameterMetaData delegate) {
    myDelegate = delegate;
  }

  /**
   * A null driver object gives null instead of a wrapper.
   */
  public static RemoteParameterMetaDataImpl wrap(ParameterMetaData delegate) {
    return delegate == null ? null : new RemoteParameterMetaDataImpl(delegate);
  }

  @Override
  public String getCastToClassName() {
    return ParameterMetaData.class.getName();
  }

  @Override
  public int getParameterCount() throws RemoteException, SQLException {
    try {
      return myDelegate.getParameterCount();
    }
    catch (Exception e) {
      rethrowException(e);
      // Never reached, since rethrowException throws on every path; it lets the method compile
      // without a return.
      throw new AssertionError();
    }
  }
}
