package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;

import java.io.Serializable;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the JDBC side knows of one database and its driver: which features it has, how its values are read and bound, and
 * how its type names are put right.
 */
public interface JdbcHelper {
  /**
   * Never null; the facade works over the connections of the given provider.
   */
  @NotNull
  JdbcIntermediateFacade createFacade(@NotNull JdbcConnectionProvider ds);

  boolean supportsCalendarInPreparedStatement();

  boolean supportsLimitMaxRows();

  boolean isTimestamp(int type);

  <T> T escapeSqlRegex(T value, boolean needsEscaping);

  char getEscapeChar();

  LikeSupport getLikeSupport();

  boolean supportsIlike();

  boolean supportsEscape();

  boolean isZonedColumn(@Nullable String typeName, int jdbcType);

  boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType);

  boolean isZonedTimeColumn(@Nullable String typeName);

  boolean supportsTransactions();

  /**
   * May be null, so callers must check before reading it.
   */
  JdbcSettings.SslMode @Nullable [] supportedSslModes();

  boolean supportsIntegratedSecurity();

  boolean hasLazyConnection();

  /**
   * The original exception is required; wCause may be null.
   */
  @NotNull
  SQLException createSqlExceptionWrapper(@NotNull SQLException ex, @Nullable Throwable wCause);

  /**
   * Changes the given Type in place, through its public fields.
   */
  void adjustType(@NotNull Type e);

  /** The version number in a version text of the database, or null. */
  @Nullable
  default String parseVersion(@Nullable String version) {
    // Example: "server 8.0.34-log" gives "8.0.34", while "16" gives null because the pattern needs
    // a dot.
    return JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  /** How far LIKE patterns work: not at all, without an escape character, or fully. */
  enum LikeSupport {
    NONE, SIMPLE, FULL;

    public boolean isSupported(boolean withEscape) {
      // SIMPLE works only without an escape, and NONE never works. Example:
      // SIMPLE.isSupported(true) is false.
      return this == FULL || this == SIMPLE && !withEscape;
    }
  }

  /** A column type as the driver reports it, put right by adjustType: -1 as length means no length. */
  class Type implements Serializable {
    public String typeName;
    public int length;
    public int scale;
    /**
     * The constructor does not set it, so it starts as null.
     */
    public String typeSuffix;

    public Type(String typeName, int length, int scale) {
      this.typeName = typeName;
      this.length = length;
      this.scale = scale;
    }
  }
}
