package com.intellij.database.psi;

import com.intellij.database.model.DasDataSource;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A kind of data sources of a project (kept on this machine, or brought by another plug-in) and the ones there are. */
public abstract class DataSourceManager<T extends DasDataSource> {
  public static final ExtensionPointName<DataSourceManager<?>> EP_NAME = ExtensionPointName.create("com.intellij.database.dataSourceManager");

  private final Class<T> myDataSourceClass;

  protected DataSourceManager(@NotNull Class<T> dataSourceClass) {
    myDataSourceClass = dataSourceClass;
  }

  /** Whether the data sources of this manager are of the class. */
  public boolean isMyDataSource(@NotNull Class<? extends DasDataSource> clazz) {
    // The check runs from the argument's side: it is true when this manager's class is the given
    // class or a subclass of it. Asking with DasDataSource.class therefore matches every manager.
    return clazz.isAssignableFrom(myDataSourceClass);
  }

  public abstract @NotNull List<T> getDataSources();

  /** Keeps a new data source of this manager. */
  public void addDataSource(@NotNull T dataSource) {
    // By default a manager refuses; only managers that keep data sources override this.
    throw new UnsupportedOperationException(getClass().getSimpleName() + " keeps no new data sources");
  }

  /** Forgets a data source of this manager. */
  public void removeDataSource(@NotNull T dataSource) {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " removes no data sources");
  }

  /** A new data source with the settings of the given one, under the name. */
  public @NotNull T copyDataSource(@NotNull String newName, @NotNull T copyFrom) {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " copies no data sources");
  }

  /** The action that makes a new data source of this manager and hands it to the consumer; null when the manager makes none. */
  public @org.jetbrains.annotations.Nullable com.intellij.openapi.actionSystem.AnAction getCreateDataSourceAction(
    @NotNull java.util.function.Consumer<? super T> consumer) {
    return null;
  }

  /** The managers of the project: the one of the data sources kept on this machine, then the registered ones. */
  public static @NotNull List<DataSourceManager<?>> getManagers(@NotNull com.intellij.openapi.project.Project project) {
    List<DataSourceManager<?>> result = new java.util.ArrayList<>();
    // The local manager comes first, so byDataSource picks it whenever it and a registered manager
    // both match.
    result.add(com.intellij.database.dataSource.LocalDataSourceManager.getInstance(project));
    result.addAll(EP_NAME.getExtensionList());
    return result;
  }

  /** The manager of the project whose data sources are of the class; null when none is. */
  @SuppressWarnings("unchecked")
  public static <T extends DasDataSource> @org.jetbrains.annotations.Nullable DataSourceManager<T> byDataSource(
    @NotNull com.intellij.openapi.project.Project project, @NotNull Class<T> clazz) {
    for (DataSourceManager<?> manager : getManagers(project)) {
      // The first match wins. The unchecked cast rests on isMyDataSource: the manager's class is
      // assignable to clazz.
      if (manager.isMyDataSource(clazz)) return (DataSourceManager<T>)manager;
    }
    return null;
  }
}
