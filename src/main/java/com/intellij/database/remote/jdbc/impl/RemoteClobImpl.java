/*
 * Wraps a driver Clob as a JDBC side object, passing length and substring reads straight to it;
 * getCastToClassName names java.sql.Clob as the type to treat it as.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteCastable;

import java.sql.Clob;
import java.sql.SQLException;

/**
 * Wraps a driver clob.
 */
public class RemoteClobImpl extends JdbcRemoteObject implements RemoteCastable {
  private final Clob myDelegate;

  protected RemoteClobImpl(Clob delegate) {
    myDelegate = delegate;
  }

  /**
   * A null driver clob gives null rather than a wrapper, so an SQL NULL stays null.
   */
  public static RemoteClobImpl wrap(Clob delegate) {
    return delegate == null ? null : new RemoteClobImpl(delegate);
  }

  @Override
  public String getCastToClassName() {
    return Clob.class.getName();
  }

  public long length() throws SQLException {
    return myDelegate.length();
  }

  public String getSubString(long pos, int length) throws SQLException {
    return myDelegate.getSubString(pos, length);
  }
}
