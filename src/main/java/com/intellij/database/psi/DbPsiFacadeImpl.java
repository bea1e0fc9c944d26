package com.intellij.database.psi;

import com.intellij.database.model.DasDataSource;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The data sources of a project, with the elements that stand for the data sources of its managers.
 */
public class DbPsiFacadeImpl extends DbPsiFacade {
  protected DbPsiFacadeImpl(@NotNull Project project) {
    super(project);
  }

  /** A new element for the data source of the manager; it is not among the project's data sources until added. */
  @NotNull
  public DbDataSource createDataSourceWrapperElement(@NotNull DasDataSource dataSource, @NotNull DataSourceManager<?> manager) {
    // Each call makes a new element. DbDataSourceImpl keeps Object's identity equality, so removal
    // needs this same instance.
    return new DbDataSourceImpl(getProject(), dataSource, manager);
  }

  /** Drops what was worked out from the data sources: the change is counted, and the listeners hear of it. */
  public void clearCaches() {
    // Null tells listeners that several data sources may have changed.
    fireChanged(null);
  }
}
