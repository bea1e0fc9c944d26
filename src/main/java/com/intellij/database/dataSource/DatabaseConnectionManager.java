package com.intellij.database.dataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Knows the connections of the application that are open.
 */
public final class DatabaseConnectionManager {
  /**
   * There is a single instance for the application.
   */
  private static final DatabaseConnectionManager ourInstance = new DatabaseConnectionManager();
  private final List<DatabaseConnection> myConnections = new CopyOnWriteArrayList<>();

  public static @NotNull DatabaseConnectionManager getInstance() {
    return ourInstance;
  }

  public @NotNull List<DatabaseConnection> getActiveConnections() {
    // This is a snapshot; connections opened or closed later do not show in it.
    return List.copyOf(myConnections);
  }

  /** Called when a connection is opened. */
  public void connectionOpened(@NotNull DatabaseConnection connection) {
    // There is no duplicate check; a connection reported twice is listed twice.
    myConnections.add(connection);
  }

  /** Called when a connection is closed. */
  public void connectionClosed(@NotNull DatabaseConnection connection) {
    // This removes one occurrence; a connection that is not listed is ignored.
    myConnections.remove(connection);
  }
}
