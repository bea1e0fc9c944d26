package com.intellij.database.console;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The driver side of a project's data sources: which of them have connections open.
 */
public final class JdbcDriverManager {
  private static final JdbcDriverManager ourInstance = new JdbcDriverManager();

  /**
   * Every project gets the same instance, and the project is not read.
   */
  public static @NotNull JdbcDriverManager getDriverManager(@NotNull Project project) {
    return ourInstance;
  }

  /** The open connections of the data source. */
  public @NotNull List<DatabaseConnection> getActiveConfigurations(@NotNull LocalDataSource dataSource) {
    List<DatabaseConnection> result = new ArrayList<>();
    for (DatabaseConnection connection : DatabaseConnectionManager.getInstance().getActiveConnections()) {
      // Matched by identity, so a distinct data source object that is equal in content does not
      // count.
      if (connection.getConnectionPoint().getDataSource() == dataSource) result.add(connection);
    }
    return result;
  }
}
