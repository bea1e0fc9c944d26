package com.intellij.database.dataSource;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings a connection is opened from: the URL, the driver and the extra properties of a data source.
 */
public interface DatabaseConnectionPoint {
  /**
   * The data source whose settings the connection is opened from.
   */
  @NotNull
  LocalDataSource getDataSource();

  @Nullable
  String getUrl();

  @Nullable
  DatabaseDriver getDatabaseDriver();

  /** Properties kept beside the driver's ones, by name. */
  @NotNull
  Map<String, String> getAdditionalProperties();
}
