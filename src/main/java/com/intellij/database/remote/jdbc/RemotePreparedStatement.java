/*
 * Lets the calling side drive one prepared statement: bind each parameter by its 1-based index,
 * then run it with execute, executeQuery or executeUpdate, or add the bound row with addBatch and
 * bind the next. After execute, the inherited getResultSet and getUpdateCount tell which kind of
 * result came back. Every call crosses to the JDBC side process, so each may also throw
 * RemoteException.
 */
package com.intellij.database.remote.jdbc;

import java.io.InputStream;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A prepared statement held by the JDBC side process; the calls are those of java.sql.PreparedStatement, and setObject with a
 * column info binds a value the way the database's helper says.
 */
public interface RemotePreparedStatement extends RemoteStatement {
  void setBoolean(int parameterIndex, boolean x) throws RemoteException, SQLException;

  void setByte(int parameterIndex, byte x) throws RemoteException, SQLException;

  void setDouble(int parameterIndex, double x) throws RemoteException, SQLException;

  void setFloat(int parameterIndex, float x) throws RemoteException, SQLException;

  void setInt(int parameterIndex, int x) throws RemoteException, SQLException;

  void setLong(int parameterIndex, long x) throws RemoteException, SQLException;

  void setShort(int parameterIndex, short x) throws RemoteException, SQLException;

  void setTimestamp(int parameterIndex, Timestamp x) throws RemoteException, SQLException;

  /**
   * With a calendar, the driver builds the value in the calendar's time zone;
   * JdbcNativeUtil.getUtcCalendar gives the UTC one.
   */
  void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws RemoteException, SQLException;

  void setTime(int parameterIndex, Time x, Calendar cal) throws RemoteException, SQLException;

  void setTime(int parameterIndex, Time x) throws RemoteException, SQLException;

  /**
   * True when the first result is rows; read them with getResultSet, otherwise read the count with
   * getUpdateCount.
   */
  boolean execute() throws RemoteException, SQLException;

  void setObject(int parameterIndex, Object x) throws RemoteException, SQLException;

  /**
   * The scale counts digits after the decimal point for DECIMAL and NUMERIC targets and is ignored
   * for other types.
   */
  void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws RemoteException, SQLException;

  void setObject(int parameterIndex, Object x, int targetSqlType) throws RemoteException, SQLException;

  void setDate(int parameterIndex, Date x, Calendar cal) throws RemoteException, SQLException;

  void setDate(int parameterIndex, Date x) throws RemoteException, SQLException;

  void setString(int parameterIndex, String x) throws RemoteException, SQLException;

  RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException;

  void setBytes(int parameterIndex, byte[] x) throws RemoteException, SQLException;

  void setBigDecimal(int parameterIndex, BigDecimal x) throws RemoteException, SQLException;

  /**
   * The type name is for user-defined and REF parameters, where the type code alone does not name
   * the type.
   */
  void setNull(int parameterIndex, int sqlType, String typeName) throws RemoteException, SQLException;

  void setNull(int parameterIndex, int sqlType) throws RemoteException, SQLException;

  void addBatch() throws RemoteException, SQLException;

  /**
   * Clears every bound value, so the statement can be bound afresh for the next row.
   */
  void clearParameters() throws RemoteException, SQLException;

  RemoteResultSet executeQuery() throws RemoteException, SQLException;

  int executeUpdate() throws RemoteException, SQLException;

  RemoteParameterMetaData getParameterMetaData() throws RemoteException, SQLException;

  void setArray(int parameterIndex, Array x) throws RemoteException, SQLException;

  /**
   * Takes the element type name and the elements themselves instead of a java.sql.Array.
   */
  void setArray(int parameterIndex, String typeName, Object[] value) throws RemoteException, SQLException;

  void setBlob(int parameterIndex, Blob x) throws RemoteException, SQLException;

  void setClob(int parameterIndex, Clob x) throws RemoteException, SQLException;

  void setRef(int parameterIndex, Ref x) throws RemoteException, SQLException;

  /**
   * Unlike the other setters, the parameter index comes last here.
   */
  void setObject(@Nullable Object value, @NotNull ColumnInfo info, boolean needsEscaping, int idx) throws RemoteException, SQLException;

  void setBinaryStream(int parameterIndex, InputStream x) throws RemoteException, SQLException;
}
