package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;

/**
 * How a data source connects to its database.
 */
public interface RawConnectionConfig {
  /** The JDBC URL. */
  @Nullable String getUrl();

  /** The name of the user that connects, or null when none is set. */
  @Nullable String getUserName();

  /** The JDBC driver class, or null when none is set. */
  default @Nullable String getDriverClass() {
    // Null means no driver class is set; implementations that know one override this.
    return null;
  }
}
