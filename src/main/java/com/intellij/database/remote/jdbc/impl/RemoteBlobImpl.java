/*
 * Wraps a driver Blob as a JDBC side object, passing length and byte reads straight to it;
 * getCastToClassName names java.sql.Blob as the type to treat it as.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteCastable;

import java.sql.Blob;
import java.sql.SQLException;

/**
 * Wraps a driver blob.
 */
public class RemoteBlobImpl extends JdbcRemoteObject implements RemoteCastable {
  private final Blob myDelegate;

  protected RemoteBlobImpl(Blob delegate) {
    myDelegate = delegate;
  }

  /**
   * A null driver blob gives null rather than a wrapper, so an SQL NULL stays null.
   */
  public static RemoteBlobImpl wrap(Blob delegate) {
    return delegate == null ? null : new RemoteBlobImpl(delegate);
  }

  @Override
  public String getCastToClassName() {
    return Blob.class.getName();
  }

  public long length() throws SQLException {
    return myDelegate.length();
  }

  public byte[] getBytes(long pos, int length) throws SQLException {
    return myDelegate.getBytes(pos, length);
  }
}
