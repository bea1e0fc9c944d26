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
public class DbPsiFacade implements com.intellij.openapi.util.ModificationTracker {
  private static final Map<Project, DbPsiFacade> ourInstances = new WeakHashMap<>();

  /** Told of each change of the data sources of a project. */
  public static final com.intellij.util.messages.Topic<Listener> TOPIC = new com.intellij.util.messages.Topic<>("database changes", Listener.class);

  private final List<DbDataSource> myDataSources = new CopyOnWriteArrayList<>();
  private final Project myProject;

  private DbPsiFacade(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static DbPsiFacade getInstance(@NotNull Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, DbPsiFacade::new);
    }
  }

  @NotNull
  public List<DbDataSource> getDataSources() {
    return myDataSources;
  }

  public void addDataSource(@NotNull DbDataSource dataSource) {
    myDataSources.add(dataSource);
    myModificationCount.incrementAndGet();
    myProject.getMessageBus().syncPublisher(TOPIC).onChanged(dataSource);
  }

  @Nullable
  public DbDataSource findDataSource(@Nullable String uniqueId) {
    for (DbDataSource dataSource : myDataSources) {
      if (dataSource.getUniqueId().equals(uniqueId)) return dataSource;
    }
    return null;
  }

  private final java.util.concurrent.atomic.AtomicLong myModificationCount = new java.util.concurrent.atomic.AtomicLong();

  /** Counts the changes of the project's data sources. */
  @Override
  public long getModificationCount() {
    return myModificationCount.get();
  }

  public interface Listener {
    /** A data source changed; null when several did. */
    void onChanged(@Nullable DbDataSource dataSource);
  }
}
