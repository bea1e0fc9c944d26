package com.intellij.sql.dialects;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Helpers the SQL dialects share.
 */
public final class SqlDialectImplUtilCore {
  public static final Logger LOG = Logger.getInstance(SqlDialectImplUtilCore.class);

  private SqlDialectImplUtilCore() {
  }
}
