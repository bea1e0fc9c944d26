package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The data sources a project keeps.
 */
public class DataSourceStorage {
  public static final com.intellij.util.messages.Topic<Listener> TOPIC = new com.intellij.util.messages.Topic<>("data source storage", Listener.class);

  /** Told about the data sources of the storage. */
  public interface Listener {
    /** The model of the data source was loaded from the database. */
    default void dataSourceModelLoaded(@NotNull LocalDataSource dataSource, @NotNull com.intellij.database.model.DasModel model) {
    }
  }

  /**
   * The map is weak, so a project that is gone can be collected. It is synchronized because
   * WeakHashMap is not thread-safe.
   */
  private static final Map<Project, DataSourceStorage> ourStorages = new WeakHashMap<>();

  /**
   * This list is the one getDataSources returns. Iterating over it sees a snapshot and does not
   * throw on concurrent changes.
   */
  private final List<LocalDataSource> myDataSources = new CopyOnWriteArrayList<>();

  @NotNull
  public static DataSourceStorage getProjectStorage(@NotNull Project project) {
    synchronized (ourStorages) {
      return ourStorages.computeIfAbsent(project, p -> new DataSourceStorage());
    }
  }

  /** Runs the task once the storage has read its data sources; the storage is filled as it is made, so at once. */
  public void doWhenInitialized(@NotNull Runnable task) {
    task.run();
  }

  @NotNull
  public List<LocalDataSource> getDataSources() {
    return myDataSources;
  }

  public void addDataSource(@NotNull LocalDataSource dataSource) {
    // There is no duplicate check; adding the same data source twice lists it twice.
    myDataSources.add(dataSource);
  }

  public void removeDataSource(@NotNull LocalDataSource dataSource) {
    myDataSources.remove(dataSource);
  }

  @Nullable
  public LocalDataSource getDataSourceById(@Nullable String uniqueId) {
    if (uniqueId == null) return null;
    // The first data source with the id wins; a null id finds nothing.
    for (LocalDataSource dataSource : myDataSources) {
      if (dataSource.getUniqueId().equals(uniqueId)) return dataSource;
    }
    return null;
  }

  /**
   * This is a single instance for all projects, separate from the per-project storages.
   */
  private static final DataSourceStorage ourGlobalStorage = new DataSourceStorage();

  /** The storage of the data sources every project sees. */
  @NotNull
  public static DataSourceStorage getStorage() {
    return ourGlobalStorage;
  }
}
