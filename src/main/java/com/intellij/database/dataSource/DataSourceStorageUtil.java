package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Where the data sources of a project are kept. */
public final class DataSourceStorageUtil {
  private DataSourceStorageUtil() {
  }

  /**
   * This returns the same instance for the same project.
   */
  public static @NotNull DataSourceStorage getProjectStorage(@NotNull Project project) {
    return DataSourceStorage.getProjectStorage(project);
  }
}
