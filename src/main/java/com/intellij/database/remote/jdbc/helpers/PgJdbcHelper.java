/*
 * The concrete helper for plain PostgreSQL, which always reports POSTGRES as its DBMS name. Its
 * version comes from PG_VERSION_PATTERN, and it builds the PostgreSQL-specific facade and
 * exception recognizer.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.remote.jdba.jdbc.dialects.PostgresExceptionRecognizer;
import com.intellij.database.remote.jdba.jdbc.dialects.PostgresIntermediateFacade;

import java.sql.Connection;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PgJdbcHelper extends PgGPlumJdbcHelperBase {

  /**
   * Matches digits followed by either a dotted part or an alpha, beta or rc suffix, then any
   * further dotted parts: "9.6.3" and "10beta2" match, but a bare "10" does not.
   */
  private static final Pattern PG_VERSION_PATTERN = Pattern.compile("(\\d+(?:(?:alpha|beta|rc)\\d*|\\.\\d+)(?:\\.\\d+)*)",
                                                                    Pattern.CASE_INSENSITIVE);

  public PgJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(POSTGRES, version, connection);
  }

  /**
   * Creates a helper with no version and no connection.
   */
  public PgJdbcHelper() {
    this(null, null);
  }

  @Nullable
  @Override
  public String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @NotNull
  @Override
  public JdbcIntermediateFacade createFacade(@NotNull JdbcConnectionProvider ds) {
    return new PostgresIntermediateFacade(ds, PostgresExceptionRecognizer.INSTANCE, this);
  }

  @NotNull
  protected static PgJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    String version = extractVersion(productVer);
    return new PgJdbcHelper(version, delegate);
  }

  @Nullable
  public static String extractVersion(@Nullable String text) {
    return JdbcNativeUtil.findVersion(text, PG_VERSION_PATTERN);
  }
}
