/*
 * Exposes a driver's ResultSetMetaData to remote callers. Each method forwards one column query to
 * the delegate, and exceptions go through rethrowException. Most answers pass through unchanged.
 * Column labels, column types, precision and scale instead go through JdbcHelperImpl corrections.
 * The extra driver lookups those corrections need are best-effort, so one failing lookup does not
 * fail the whole answer.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class RemoteResultSetMetaDataImpl extends JdbcRemoteObjectWithHelper<ResultSetMetaData> implements RemoteResultSetMetaData {
  protected RemoteResultSetMetaDataImpl(ResultSetMetaData delegate, JdbcHelperImpl helper) {
    super(delegate, helper);
  }

  /**
   * Null input yields null, so absent driver metadata maps to no wrapper.
   */
  public static RemoteResultSetMetaDataImpl wrap(ResultSetMetaData delegate, JdbcHelperImpl helper) {
    return delegate == null ? null : new RemoteResultSetMetaDataImpl(delegate, helper);
  }

  public String getCastToClassName() {
    return ResultSetMetaData.class.getName();
  }

  @Override
  public boolean isReadOnly(int column) throws RemoteException, SQLException {
    try {
      // A plain pass-through; the other getters without helper calls follow the same pattern.
      return myDelegate.isReadOnly(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public String getCatalogName(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.getCatalogName(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public String getColumnClassName(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.getColumnClassName(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int getColumnCount() throws RemoteException, SQLException {
    try {
      return myDelegate.getColumnCount();
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int getColumnDisplaySize(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.getColumnDisplaySize(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public String getColumnLabel(int column) throws RemoteException, SQLException {
    try {
      final String label = myDelegate.getColumnLabel(column);
      // The label always passes through the helper's fixColumnLabel; the raw driver label is never
      // returned directly.
      return myHelper.fixColumnLabel(label);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public String getColumnName(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.getColumnName(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int getColumnType(int column) throws RemoteException, SQLException {
    try {
      // Delegates to getFixedColumnType, so the code returned may differ from the driver's raw
      // type.
      return getFixedColumnType(column, myDelegate, myHelper);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  /**
   * Static, taking the metadata and helper as arguments, so the corrected type can be computed
   * without a wrapper instance. The raw type from getColumnType is required, and a failure there
   * propagates. The type name and class name are optional hints that stay null if the driver
   * throws.
   */
  public static int getFixedColumnType(int column, ResultSetMetaData delegate, JdbcHelperImpl helper) throws SQLException {
    int type = delegate.getColumnType(column);
    String typeName = null;
    try {
      typeName = delegate.getColumnTypeName(column);
    }
    catch (Exception e) {
      // ignored, the type name stays unknown
    }
    String clazz = null;
    try {
      clazz = delegate.getColumnClassName(column);
    }
    catch (Exception e) {
      // ignored, the class name stays unknown
    }
    // fixJdbcType receives the raw type plus whichever hints were obtained, with null for any
    // missing hint, and its answer replaces the raw type.
    type= helper.fixJdbcType(typeName, clazz, type);
    return type;
  }

  @Override
  public String getColumnTypeName(int column) throws RemoteException, SQLException {
    try {
      // The type name is returned raw, while getColumnType returns the corrected code, so the two
      // can disagree for the same column.
      return myDelegate.getColumnTypeName(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int getPrecision(int column) throws RemoteException, SQLException {
    try {
      // Precision is computed by the helper from the delegate and column rather than read directly
      // here.
      return myHelper.getPrecision(myDelegate, column);
    }
    catch (NumberFormatException e) {
      // A NumberFormatException yields -1 instead of an error. This catch must come before the
      // general Exception catch, since Java rejects a catch made unreachable by an earlier,
      // broader one.
      return -1;
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int getScale(int column) throws RemoteException, SQLException {
    try {
      // The scale is read first, and any failure here propagates as an error.
      int scale = myDelegate.getScale(column);
      // If the type lookup throws, -1 is passed on, and a failed precision lookup passes 0. A
      // column whose driver throws on both is fixed as type -1, precision 0 and its raw scale.
      int type = -1;
      try {
        type = myDelegate.getColumnType(column);
      }
      catch (Exception ignore) {
      }
      int precision = 0;
      try {
        precision = myDelegate.getPrecision(column);
      }
      catch (Exception ignore) {
      }
      // fixScale combines the three values and decides the scale returned to the caller.
      return myHelper.fixScale(type, precision, scale);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public String getSchemaName(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.getSchemaName(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public String getTableName(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.getTableName(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean isAutoIncrement(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isAutoIncrement(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean isCaseSensitive(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isCaseSensitive(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean isCurrency(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isCurrency(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean isDefinitelyWritable(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isDefinitelyWritable(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int isNullable(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isNullable(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean isSearchable(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isSearchable(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean isSigned(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isSigned(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean isWritable(int column) throws RemoteException, SQLException {
    try {
      return myDelegate.isWritable(column);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

}
