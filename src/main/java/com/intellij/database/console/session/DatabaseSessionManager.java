package com.intellij.database.console.session;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The sessions a project has open.
 */
public final class DatabaseSessionManager {
  private static final Map<Project, List<DatabaseSession>> ourSessions = new WeakHashMap<>();

  private DatabaseSessionManager() {
  }

  private static List<DatabaseSession> sessions(@NotNull Project project) {
    synchronized (ourSessions) {
      return ourSessions.computeIfAbsent(project, p -> new CopyOnWriteArrayList<>());
    }
  }

  /** Opens a session of the project on the data source. */
  @NotNull
  public static DatabaseSession openSession(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    DatabaseSession session = new DatabaseSession(dataSource);
    sessions(project).add(session);
    return session;
  }

  /** The connected sessions of the project on the data source. */
  @NotNull
  public static List<DatabaseSession> getSessions(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    List<DatabaseSession> result = new ArrayList<>();
    for (DatabaseSession session : sessions(project)) {
      if (session.getDataSource() == dataSource && session.isConnected()) result.add(session);
    }
    return result;
  }
}
