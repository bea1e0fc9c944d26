/*
 * Answers the calling side's questions about each column of a result, one remote call per
 * question, so reading many properties of many columns costs as many round trips.
 */
package com.intellij.database.remote.jdbc;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * The columns of a result set held by the JDBC side process, as java.sql.ResultSetMetaData gives them.
 */
public interface RemoteResultSetMetaData extends RemoteCastable {
  /**
   * Columns are numbered from 1, as in java.sql.ResultSetMetaData.
   */
  boolean isReadOnly(int column) throws RemoteException, SQLException;

  String getCatalogName(int column) throws RemoteException, SQLException;

  String getColumnClassName(int column) throws RemoteException, SQLException;

  int getColumnCount() throws RemoteException, SQLException;

  int getColumnDisplaySize(int column) throws RemoteException, SQLException;

  String getColumnLabel(int column) throws RemoteException, SQLException;

  String getColumnName(int column) throws RemoteException, SQLException;

  /**
   * Gives a java.sql.Types code; getColumnTypeName gives the database's own name for the type.
   */
  int getColumnType(int column) throws RemoteException, SQLException;

  String getColumnTypeName(int column) throws RemoteException, SQLException;

  /**
   * For numbers this is the count of digits, for texts the length in characters, as the JDBC
   * standard defines it.
   */
  int getPrecision(int column) throws RemoteException, SQLException;

  int getScale(int column) throws RemoteException, SQLException;

  String getSchemaName(int column) throws RemoteException, SQLException;

  String getTableName(int column) throws RemoteException, SQLException;

  boolean isAutoIncrement(int column) throws RemoteException, SQLException;

  boolean isCaseSensitive(int column) throws RemoteException, SQLException;

  boolean isCurrency(int column) throws RemoteException, SQLException;

  boolean isDefinitelyWritable(int column) throws RemoteException, SQLException;

  /**
   * Gives one of columnNoNulls (0), columnNullable (1) or columnNullableUnknown (2), not a
   * boolean.
   */
  int isNullable(int column) throws RemoteException, SQLException;

  boolean isSearchable(int column) throws RemoteException, SQLException;

  boolean isSigned(int column) throws RemoteException, SQLException;

  boolean isWritable(int column) throws RemoteException, SQLException;
}
