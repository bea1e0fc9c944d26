package com.intellij.database.psi;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The data sources of a project.
 */
public class DbPsiFacade {
  private static final Map<Project, DbPsiFacade> ourInstances = new WeakHashMap<>();

  private final List<DbDataSource> myDataSources = new CopyOnWriteArrayList<>();

  @NotNull
  public static DbPsiFacade getInstance(@NotNull Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> new DbPsiFacade());
    }
  }

  @NotNull
  public List<DbDataSource> getDataSources() {
    return myDataSources;
  }

  public void addDataSource(@NotNull DbDataSource dataSource) {
    myDataSources.add(dataSource);
  }

  @Nullable
  public DbDataSource findDataSource(@Nullable String uniqueId) {
    for (DbDataSource dataSource : myDataSources) {
      if (dataSource.getUniqueId().equals(uniqueId)) return dataSource;
    }
    return null;
  }
}
