package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

/**
 * A JDBC side object that wraps a driver object and reads values through the database's helper.
 */
public abstract class JdbcRemoteObjectWithHelper<T> extends JdbcRemoteObject {
  protected final T myDelegate;
  protected final JdbcHelperImpl myHelper;

  /**
   * Neither argument is checked for null, and subclasses call through both.
   */
  protected JdbcRemoteObjectWithHelper(T delegate, JdbcHelperImpl helper) {
    myDelegate = delegate;
    myHelper = helper;
  }

  /** The driver object wrapped. */
  public T getDelegate() {
    return myDelegate;
  }
}
