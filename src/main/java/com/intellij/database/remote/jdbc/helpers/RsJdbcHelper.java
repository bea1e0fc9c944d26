package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The helper for Redshift, a database of the PostgreSQL family.
 */
public class RsJdbcHelper extends PgBaseJdbcHelper {
  public RsJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(REDSHIFT, version, connection);
  }

  /**
   * A helper with no version and no connection.
   */
  public RsJdbcHelper() {
    this(null, null);
  }

  /** The helper for a connection whose version text is given. */
  @NotNull
  protected static RsJdbcHelper create(@Nullable Connection delegate, @Nullable String version) {
    // The version number is taken out of the given version text with the default pattern. The
    // arguments come in the opposite order to the constructor's.
    return new RsJdbcHelper(JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN), delegate);
  }
}
