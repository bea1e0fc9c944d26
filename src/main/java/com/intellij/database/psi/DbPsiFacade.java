/*
 * Holds the data sources of each project in a thread-safe list, with one facade per project
 * created lazily. Each add, and each remove that finds its data source, bumps a modification
 * counter and then publishes on the message bus topic. Caches keyed on the counter and listeners
 * therefore both learn of the change. getDataSourceManager maps a data source back to the manager
 * that owns it.
 */
package com.intellij.database.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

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
  /**
   * Guarded by its own monitor. An entry is dropped when its project is disposed, through the
   * disposer callback registered when the facade is created.
   */
  private static final Map<Project, DbPsiFacade> ourInstances = new WeakHashMap<>();

  /** Told of each change of the data sources of a project. */
  public static final com.intellij.util.messages.Topic<Listener> TOPIC = new com.intellij.util.messages.Topic<>("database changes", Listener.class);

  private final List<DbDataSource> myDataSources = new CopyOnWriteArrayList<>();
  private final Project myProject;

  protected DbPsiFacade(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static DbPsiFacade getInstance(@NotNull Project project) {
    synchronized (ourInstances) {
      // Creation happens under the lock, so concurrent callers for one project get the same
      // facade; the removal callback takes the same lock.
      return ourInstances.computeIfAbsent(project, p -> {
        Disposer.register(p, () -> {
          synchronized (ourInstances) {
            ourInstances.remove(p);
          }
        });
        return new DbPsiFacadeImpl(p);
      });
    }
  }

  @NotNull
  public List<DbDataSource> getDataSources() {
    // Returns the live list, not a copy. Callers see later additions, and iterating it while
    // another thread changes it does not throw.
    return myDataSources;
  }

  public void addDataSource(@NotNull DbDataSource dataSource) {
    myDataSources.add(dataSource);
    // The counter goes up before listeners are told, so a listener reading getModificationCount
    // sees the new value.
    myModificationCount.incrementAndGet();
    myProject.getMessageBus().syncPublisher(TOPIC).onChanged(dataSource);
  }

  @Nullable
  public DbDataSource findDataSource(@Nullable String uniqueId) {
    for (DbDataSource dataSource : myDataSources) {
      // A null id matches nothing, since String.equals(null) is false; with duplicate ids, the
      // first one added wins.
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

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public void removeDataSource(@NotNull DbDataSource dataSource) {
    // Listeners hear nothing when the data source was not in the list.
    if (myDataSources.remove(dataSource)) fireChanged(dataSource);
  }

  /** Counts a change of the project's data sources and tells the listeners of it; null for several. */
  protected void fireChanged(@Nullable DbDataSource dataSource) {
    myModificationCount.incrementAndGet();
    myProject.getMessageBus().syncPublisher(TOPIC).onChanged(dataSource);
  }

  /** The manager the data source belongs to: the one that made it, or the one of its kind. */
  @SuppressWarnings("unchecked")
  @NotNull
  public DataSourceManager<com.intellij.database.model.DasDataSource> getDataSourceManager(@NotNull DbDataSource dataSource) {
    if (dataSource instanceof DbDataSourceImpl impl) return (DataSourceManager<com.intellij.database.model.DasDataSource>)impl.getDataSourceManager();
    // Other data sources are matched by the class of their delegate, or treated as local when the
    // delegate is not a DasDataSource, null included. If no manager claims the class, the local
    // manager is used.
    Object delegate = dataSource.getDelegate();
    Class<? extends com.intellij.database.model.DasDataSource> clazz =
      delegate instanceof com.intellij.database.model.DasDataSource ds ? ds.getClass() : com.intellij.database.dataSource.LocalDataSource.class;
    DataSourceManager<?> manager = DataSourceManager.byDataSource(myProject, clazz);
    return (DataSourceManager<com.intellij.database.model.DasDataSource>)(manager != null ? manager
                                                                          : com.intellij.database.dataSource.LocalDataSourceManager.getInstance(myProject));
  }
}
