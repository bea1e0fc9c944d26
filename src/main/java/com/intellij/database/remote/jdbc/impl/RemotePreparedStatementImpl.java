/*
 * Wraps a JDBC PreparedStatement for remote callers. Each call goes to the delegate, and any
 * exception is handled by rethrowException. Each value setter first sets the parameter on the
 * delegate and then records the value under its index, so the record holds only values the driver
 * accepted. Once audit has supplied an AuditService and the statement text, execute, executeQuery
 * and executeUpdate run through audited. That method reports the text with the recorded values
 * before the run, and the update count or the error after it. clearParameters empties the record
 * along with the delegate's own parameters.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.dataSource.connection.audit.AuditService;
import com.intellij.database.dataSource.connection.statements.ParameterizedStatementData;
import com.intellij.database.dataSource.connection.statements.SmartStatementMark;
import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemoteParameterMetaData;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.io.InputStream;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemotePreparedStatementImpl<S extends PreparedStatement> extends RemoteStatementImpl<S> implements RemotePreparedStatement {

  protected RemotePreparedStatementImpl(S delegate, JdbcHelperImpl helper) {
    super(delegate, helper);
  }

  /**
   * Returns null for a null delegate, so a missing driver statement maps to no wrapper; otherwise
   * the new wrapper shares the given helper.
   */
  public static RemotePreparedStatementImpl<?> wrap(PreparedStatement delegate, JdbcHelperImpl helper) {
    return delegate == null ? null : new RemotePreparedStatementImpl<>(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return PreparedStatement.class.getName();
  }

  /**
   * Null until audit is called; while it is null, audited runs statements without any reporting.
   */
  private AuditService myAudit;
  /**
   * The statement text sent with each report; it is set together with myAudit, so it is present
   * whenever auditing is on.
   */
  private String mySql;
  /**
   * Recorded values keyed by parameter index. The TreeMap keeps them in index order, so the list
   * given to the audit follows parameter positions, and a second set at the same index replaces
   * the first. setNull stores null as the value.
   */
  private final TreeMap<Integer, Object> myParameters = new TreeMap<>();

  /** Reports each run of the statement of the text to the audit. */
  void audit(@NotNull AuditService audit, @NotNull String sql) {
    // Each call replaces the previous service and text, so only the latest pair is reported.
    myAudit = audit;
    mySql = sql;
  }

  /** The run between its reports to the audit: the text with the values set, then the update count or the failure. */
  private <T> T audited(@NotNull Callable<T> run) throws Exception {
    // Without an audit service the run is a plain call, with no mark and no reports.
    if (myAudit == null) return run.call();
    // One mark ties together the before, count, error and after reports of this single run.
    SmartStatementMark mark = new SmartStatementMark();
    // With no recorded values the run is reported as a simple statement. Otherwise the values are
    // copied into a list in index order: setString(1, "a") then setInt(3, 7) gives ["a", 7], with
    // no slot for the unset index 2.
    if (myParameters.isEmpty()) myAudit.beforeSimpleStatement(mySql, mark);
    else myAudit.beforeParameterizedStatement(new ParameterizedStatementData(mySql, new ArrayList<>(myParameters.values())), mark);
    try {
      T result = run.call();
      // The count is read from the statement after the run. A negative count, which JDBC returns
      // when the result is a result set or there are no more results, is not reported.
      int count = getUpdateCount();
      if (count >= 0) myAudit.updateCount(count, mark);
      return result;
    }
    catch (Exception e) {
      // String.valueOf turns a null message into the text "null"; after reporting, the same
      // exception is rethrown unchanged.
      myAudit.error(String.valueOf(e.getMessage()), mark);
      throw e;
    }
    finally {
      // Runs after success and failure alike, so every before report is paired with an after
      // report.
      myAudit.afterStatement(mark);
    }
  }

  @Override
  public void setBoolean(int parameterIndex, boolean x) throws RemoteException, SQLException {
    try {
      myDelegate.setBoolean(parameterIndex, x);
      // The value is recorded only after the delegate accepts it, so a setter that throws leaves
      // any earlier value for this index in the record.
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      // Reached only if rethrowException returns normally, so a failure never lets the method
      // complete silently.
      throw new AssertionError();
    }
  }

  @Override
  public void setByte(int parameterIndex, byte x) throws RemoteException, SQLException {
    try {
      myDelegate.setByte(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setDouble(int parameterIndex, double x) throws RemoteException, SQLException {
    try {
      myDelegate.setDouble(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setFloat(int parameterIndex, float x) throws RemoteException, SQLException {
    try {
      myDelegate.setFloat(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setInt(int parameterIndex, int x) throws RemoteException, SQLException {
    try {
      myDelegate.setInt(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setLong(int parameterIndex, long x) throws RemoteException, SQLException {
    try {
      myDelegate.setLong(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setShort(int parameterIndex, short x) throws RemoteException, SQLException {
    try {
      myDelegate.setShort(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x) throws RemoteException, SQLException {
    try {
      myDelegate.setTimestamp(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws RemoteException, SQLException {
    try {
      myDelegate.setTimestamp(parameterIndex, x, cal);
      // Only the timestamp is recorded; the calendar used to convert it is not part of the audited
      // values.
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setTime(int parameterIndex, Time x, Calendar cal) throws RemoteException, SQLException {
    try {
      myDelegate.setTime(parameterIndex, x, cal);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setTime(int parameterIndex, Time x) throws RemoteException, SQLException {
    try {
      myDelegate.setTime(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean execute() throws RemoteException, SQLException {
    try {
      // The run goes through audited; the boolean result is returned exactly as the driver gave
      // it.
      return audited(myDelegate::execute);
    }
    catch (Exception e) {
      rethrowException(e);
      // Here the throw also stands in for the return value the method would otherwise need on this
      // path.
      throw new AssertionError();
    }
  }

  @Override
  public void setObject(int parameterIndex, Object x) throws RemoteException, SQLException {
    try {
      myDelegate.setObject(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws RemoteException, SQLException {
    try {
      myDelegate.setObject(parameterIndex, x, targetSqlType, scale);
      // The target type and scale go only to the driver; the record holds the raw object.
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setObject(int parameterIndex, Object x, int targetSqlType) throws RemoteException, SQLException {
    try {
      myDelegate.setObject(parameterIndex, x, targetSqlType);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setDate(int parameterIndex, Date x, Calendar cal) throws RemoteException, SQLException {
    try {
      myDelegate.setDate(parameterIndex, x, cal);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setDate(int parameterIndex, Date x) throws RemoteException, SQLException {
    try {
      myDelegate.setDate(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setString(int parameterIndex, String x) throws RemoteException, SQLException {
    try {
      myDelegate.setString(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException {
    try {
      return (RemoteResultSetMetaData)export(RemoteResultSetMetaDataImpl.wrap(myDelegate.getMetaData(), myHelper));
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setBytes(int parameterIndex, byte[] x) throws RemoteException, SQLException {
    try {
      myDelegate.setBytes(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setBigDecimal(int parameterIndex, BigDecimal x) throws RemoteException, SQLException {
    try {
      myDelegate.setBigDecimal(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setNull(int parameterIndex, int sqlType, String typeName) throws RemoteException, SQLException {
    try {
      myDelegate.setNull(parameterIndex, sqlType, typeName);
      myParameters.put(parameterIndex, null);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setNull(int parameterIndex, int sqlType) throws RemoteException, SQLException {
    try {
      myDelegate.setNull(parameterIndex, sqlType);
      myParameters.put(parameterIndex, null);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void addBatch() throws RemoteException, SQLException {
    try {
      // Leaves the record untouched, so values set before addBatch stay recorded until they are
      // overwritten or cleared.
      myDelegate.addBatch();
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void clearParameters() throws RemoteException, SQLException {
    try {
      myDelegate.clearParameters();
      // The record is cleared only after the delegate succeeds, so a failing clear leaves it
      // matching the delegate's unchanged parameters.
      myParameters.clear();
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public RemoteResultSet executeQuery() throws RemoteException, SQLException {
    try {
      // audited yields the driver's ResultSet, which is then wrapped with the shared helper and
      // passed to export. The audit's after report has already been sent by the time wrapping
      // starts.
      return (RemoteResultSet)export(RemoteResultSetImpl.wrap(audited(myDelegate::executeQuery), myHelper));
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int executeUpdate() throws RemoteException, SQLException {
    try {
      // The audit sees the raw count from getUpdateCount, while the caller gets the count after
      // the helper's fixUpdateCount adjustment.
      return myHelper.fixUpdateCount(audited(myDelegate::executeUpdate));
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public RemoteParameterMetaData getParameterMetaData() throws RemoteException, SQLException {
    try {
      // Unlike the result set wrappers, this wrap takes no helper.
      return (RemoteParameterMetaData)export(RemoteParameterMetaDataImpl.wrap(myDelegate.getParameterMetaData()));
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setArray(int parameterIndex, Array x) throws RemoteException, SQLException {
    try {
      myDelegate.setArray(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setArray(int parameterIndex, String typeName, Object[] value) throws RemoteException, SQLException {
    try {
      Connection connection = myDelegate.getConnection();
      // The Object[] becomes a driver Array through the statement's own connection. The built
      // Array, not the input array, is what gets set and recorded.
      Array array = connection.createArrayOf(typeName, value);
      myDelegate.setArray(parameterIndex, array);
      myParameters.put(parameterIndex, array);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setBlob(int parameterIndex, Blob x) throws RemoteException, SQLException {
    try {
      // A FileBlob is sent as a binary stream of the blob's length, narrowed to int for the
      // int-length overload; other blobs go to setBlob directly. Either way the blob object itself
      // is recorded.
      if (x instanceof FileBlob) {
        myDelegate.setBinaryStream(parameterIndex, x.getBinaryStream(), (int)x.length());
      }
      else {
        myDelegate.setBlob(parameterIndex, x);
      }
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setClob(int parameterIndex, Clob x) throws RemoteException, SQLException {
    try {
      // A FileClob takes the same stream path, using its character stream and its length narrowed
      // to int.
      if (x instanceof FileClob) {
        myDelegate.setCharacterStream(parameterIndex, x.getCharacterStream(), (int)x.length());
      }
      else {
        myDelegate.setClob(parameterIndex, x);
      }
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setRef(int parameterIndex, Ref x) throws RemoteException, SQLException {
    try {
      myDelegate.setRef(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setObject(@Nullable Object value, @NotNull ColumnInfo info, boolean needsEscaping, int idx) throws RemoteException, SQLException {
    try {
      // Passes this wrapper, not the raw delegate, to the helper, so any setter the helper calls
      // on it records its value here. This method records nothing itself.
      myHelper.setStatementParameter(this, value, info, needsEscaping, idx);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x) throws RemoteException, SQLException {
    try {
      // The stream object itself is recorded, not its contents.
      myDelegate.setBinaryStream(parameterIndex, x);
      myParameters.put(parameterIndex, x);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

}
