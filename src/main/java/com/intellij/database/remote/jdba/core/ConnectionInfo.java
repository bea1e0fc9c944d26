package com.intellij.database.remote.jdba.core;

import com.intellij.database.util.Version;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a facade learnt about its connection when it was leased: the current database and the driver version.
 */
public final class ConnectionInfo {
  private final String myDatabaseName;
  private final Version myDriverVersion;

  /**
   * The database name may be null when the connection has no current database; the driver version
   * is always present.
   */
  public ConnectionInfo(@Nullable String databaseName, @NotNull Version driverVersion) {
    myDatabaseName = databaseName;
    myDriverVersion = driverVersion;
  }

  public @Nullable String getDatabaseName() {
    return myDatabaseName;
  }

  public @NotNull Version getDriverVersion() {
    return myDriverVersion;
  }
}
