package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The helper for Greenplum, a database of the PostgreSQL family.
 */
public class GPlumJdbcHelper extends PgGPlumJdbcHelperBase {
  public GPlumJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(GREENPLUM, version, connection);
  }

  public GPlumJdbcHelper() {
    this(null, null);
  }

  /** The helper for a connection whose version text is given. */
  @NotNull
  protected static GPlumJdbcHelper create(@Nullable Connection delegate, @Nullable String version) {
    // Takes the connection first, while the constructor takes the version first; a text with no
    // dotted number gives a null version.
    return new GPlumJdbcHelper(JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN), delegate);
  }
}
