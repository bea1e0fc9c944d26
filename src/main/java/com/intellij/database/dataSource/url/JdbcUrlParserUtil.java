package com.intellij.database.dataSource.url;

import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.DatabaseDriver;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the URL of a connection against its driver's URL templates.
 */
public final class JdbcUrlParserUtil {
  private JdbcUrlParserUtil() {
  }

  /** The URL read by the first of the driver's templates it fits; null without a driver or a fitting template. */
  public static @Nullable JdbcUrlParser parsed(@Nullable DatabaseConnectionPoint point, @Nullable String url) {
    DatabaseDriver driver = point == null ? null : point.getDatabaseDriver();
    if (driver == null || url == null) return null;
    // Templates are tried in the driver's order, and the first that fits wins even when a later
    // one fits too.
    for (String template : driver.getUrlTemplates()) {
      JdbcUrlParser parser = JdbcUrlParser.parse(template, url);
      if (parser != null) return parser;
    }
    return null;
  }

  /** The URL of the data source read by its driver's templates. */
  public static @Nullable JdbcUrlParser parsed(@Nullable com.intellij.database.dataSource.LocalDataSource dataSource) {
    // The data source serves as its own connection point, so its driver's templates are used.
    return dataSource == null ? null : parsed(dataSource, dataSource.getUrl());
  }
}
