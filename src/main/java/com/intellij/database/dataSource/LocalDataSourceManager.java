package com.intellij.database.dataSource;

import com.intellij.database.dataSource.srcStorage.DbSrcUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.database.psi.DataSourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The data sources kept on this machine: the project's and the global ones.
 */
public final class LocalDataSourceManager extends DataSourceManager<LocalDataSource> {
  /**
   * Weak keys: the map alone does not keep a project alive, and its entry also goes when the
   * project is disposed.
   */
  private static final Map<Project, LocalDataSourceManager> ourInstances = new WeakHashMap<>();

  private final Project myProject;

  private LocalDataSourceManager(@NotNull Project project) {
    super(LocalDataSource.class);
    myProject = project;
  }

  public static @NotNull LocalDataSourceManager getInstance(@NotNull Project project) {
    // One lock for lookup and insert, so each project gets exactly one manager.
    synchronized (ourInstances) {
      LocalDataSourceManager manager = ourInstances.get(project);
      if (manager == null) {
        manager = new LocalDataSourceManager(project);
        ourInstances.put(project, manager);
        // Drops the project's manager on disposal, so neither is held after the project closes.
        Disposer.register(project, () -> {
          synchronized (ourInstances) {
            ourInstances.remove(project);
          }
        });
      }
      return manager;
    }
  }

  /** The project's data sources, then the global ones. */
  @Override
  public @NotNull List<LocalDataSource> getDataSources() {
    // A new list each call: project sources first, then global ones; changing it does not change
    // either storage.
    List<LocalDataSource> result = new ArrayList<>(DbSrcUtils.getDataSourceStorage(myProject).getDataSources());
    result.addAll(DbSrcUtils.getDataSourceStorage(null).getDataSources());
    return result;
  }

  /** Keeps the data source in the storage of its scope. */
  @Override
  public void addDataSource(@NotNull LocalDataSource dataSource) {
    // A null project selects the application-wide storage of global data sources.
    DbSrcUtils.getDataSourceStorage(dataSource.isGlobal() ? null : myProject).addDataSource(dataSource);
  }

  @Override
  public void removeDataSource(@NotNull LocalDataSource dataSource) {
    // Taken out of both storages, so it goes whichever scope holds it, even if its global flag
    // changed since it was added.
    DbSrcUtils.getDataSourceStorage(myProject).removeDataSource(dataSource);
    DbSrcUtils.getDataSourceStorage(null).removeDataSource(dataSource);
  }

  /** A new data source with the other's settings under the name; a password is not copied. */
  @Override
  public @NotNull LocalDataSource copyDataSource(@NotNull String newName, @NotNull LocalDataSource copyFrom) {
    LocalDataSource copy = new LocalDataSource(newName);
    // copyFrom takes the other's name and password, so the name and the cleared password must be
    // set after it.
    copy.copyFrom(copyFrom);
    copy.setName(newName);
    copy.setPassword(null);
    return copy;
  }

  /** One action for each driver that makes a new data source of the driver, named after it, and hands it to the consumer. */
  public @NotNull List<AnAction> getCreateDataSourceActions(@NotNull List<? extends DatabaseDriver> drivers,
                                                            @NotNull Consumer<? super LocalDataSource> consumer) {
    List<AnAction> actions = new ArrayList<>();
    for (DatabaseDriver driver : drivers) {
      actions.add(new DumbAwareAction(driver.getName(), null, driver.getIcon(0)) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          // Each run of the action makes a fresh data source, so running it twice gives two with
          // the same name and different ids.
          LocalDataSource dataSource = new LocalDataSource(driver.getName());
          dataSource.setDatabaseDriver(driver);
          consumer.accept(dataSource);
        }
      });
    }
    return actions;
  }
}
