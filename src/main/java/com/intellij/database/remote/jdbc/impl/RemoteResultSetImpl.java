/*
 * Wraps a driver ResultSet. next moves the driver's cursor, getCurrentRow turns the current row
 * into values through the helper, getMetaData hands out a wrapped, exported metadata object, and
 * close goes to the driver. As in JDBC, next must have returned true before a row is read.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps a driver result set; rows are read through the database's helper.
 */
public class RemoteResultSetImpl extends JdbcRemoteObjectWithHelper<ResultSet> implements RemoteResultSet {
  protected RemoteResultSetImpl(ResultSet delegate, JdbcHelperImpl helper) {
    super(delegate, helper);
  }

  public static RemoteResultSetImpl wrap(ResultSet delegate, JdbcHelperImpl helper) {
    return delegate == null ? null : new RemoteResultSetImpl(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return ResultSet.class.getName();
  }

  @Override
  public boolean next() throws RemoteException, SQLException {
    try {
      return myDelegate.next();
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public Object[] getCurrentRow(DataRetrievingOptions options) throws RemoteException, SQLException {
    try {
      // The driver's metadata is fetched again on every row and handed to the helper together with
      // the options and this wrapper.
      return myHelper.getCurrentRow(options, this, myDelegate, myDelegate.getMetaData());
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException {
    try {
      // When the driver gives no metadata, wrap gives null and export passes that null on
      // unchanged.
      return (RemoteResultSetMetaData)export(RemoteResultSetMetaDataImpl.wrap(myDelegate.getMetaData(), myHelper));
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
