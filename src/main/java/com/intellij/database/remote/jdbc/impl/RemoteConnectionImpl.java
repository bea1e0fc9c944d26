/*
 * Wraps a driver Connection. Statements it prepares come back wrapped with the same helper and
 * exported; auto-commit is read through the helper; catalog, schema, read-only and close go
 * straight to the driver. Each method sends failures through rethrowException, so SQL and remote
 * failures reach the caller as they are and others arrive as an SQLException.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.dataSource.connection.audit.AuditService;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a driver connection.
 */
public class RemoteConnectionImpl extends JdbcRemoteObjectWithHelper<Connection> implements RemoteConnection {
  public RemoteConnectionImpl(Connection delegate, JdbcHelperImpl helper) {
    super(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return Connection.class.getName();
  }

  /**
   * Null until setAuditService is called; while it is null, statements are prepared without
   * auditing, and setting it later does not reach statements already prepared.
   */
  private AuditService myAudit;

  /** Where the statements prepared from now on report their runs. */
  public void setAuditService(@NotNull AuditService audit) {
    myAudit = audit;
  }

  @Override
  public RemotePreparedStatement prepareStatement(String sql) throws RemoteException, SQLException {
    try {
      RemotePreparedStatementImpl<?> statement = RemotePreparedStatementImpl.wrap(myDelegate.prepareStatement(sql), myHelper);
      // The null check is needed because wrap gives null when the driver returns no statement;
      // auditing is attached before the statement is exported.
      if (myAudit != null && statement != null) statement.audit(myAudit, sql);
      return (RemotePreparedStatement)export(statement);
    }
    catch (Exception e) {
      rethrowException(e);
      // Never reached: rethrowException throws on each of its paths, and this line only gives the
      // compiler a way out of the method without a return value.
      throw new AssertionError();
    }
  }

  @Override
  public boolean getAutoCommit() throws RemoteException, SQLException {
    try {
      return myHelper.getAutoCommit(myDelegate);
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

  @Override
  public void setCatalog(String catalog) throws RemoteException, SQLException {
    try {
      myDelegate.setCatalog(catalog);
    }
    catch (Exception e) {
      rethrowException(e);
    }
  }

  @Override
  public void setSchema(String schema) throws RemoteException, SQLException {
    try {
      myDelegate.setSchema(schema);
    }
    catch (Exception e) {
      rethrowException(e);
    }
  }

  @Override
  public void setReadOnly(boolean readOnly) throws RemoteException, SQLException {
    try {
      myDelegate.setReadOnly(readOnly);
    }
    catch (Exception e) {
      rethrowException(e);
    }
  }
}
