package com.intellij.database.dataSource;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A JDBC driver as a data source uses it.
 */
public interface DatabaseDriver {
  /** The URL forms of the driver; a part in braces, like {host}, stands for a parameter. */
  @NotNull
  List<String> getUrlTemplates();

  /** The id the driver is known by; null for a driver made on the spot. */
  default @org.jetbrains.annotations.Nullable String getId() {
    return null;
  }

  /** The name of the JDBC driver class; null when not set. */
  default @org.jetbrains.annotations.Nullable String getDriverClass() {
    return null;
  }
}
