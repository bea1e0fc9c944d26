package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The helper for CockroachDB, a database of the PostgreSQL family.
 */
public class CRoachJdbcHelper extends PgBaseJdbcHelper {
  public CRoachJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(COCKROACH, version, connection);
  }

  /**
   * Without a version or a connection, the helper is tied to no live database.
   */
  public CRoachJdbcHelper() {
    this(null, null);
  }

  /** The helper for a connection whose version text is given. */
  @NotNull
  protected static CRoachJdbcHelper create(@Nullable Connection delegate, @Nullable String version) {
    // Takes the connection first, while the constructor takes the version first. The version text
    // is cut to its number: "v1.2.3 build" gives "1.2.3", and a text with no dotted number gives
    // null.
    return new CRoachJdbcHelper(JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN), delegate);
  }
}
