package com.intellij.database.remote.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;

/**
 * A value that binds itself to a statement parameter.
 */
public interface JdbcInjection {
  /**
   * Throws any Exception, so callers must handle more than SQLException.
   */
  void inject(int index, RemotePreparedStatementImpl<?> statement, JdbcHelperImpl helper) throws Exception;
}
