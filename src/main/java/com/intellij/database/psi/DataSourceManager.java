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
    return clazz.isAssignableFrom(myDataSourceClass);
  }

  public abstract @NotNull List<T> getDataSources();
}
