/*
 * Wraps a data source supplied by a data source manager as a project element. Name, id and
 * database system pass straight to the wrapped object, and the manager it came from is remembered
 * so the facade can hand that manager back.
 */
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasDataSource;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The element of a data source of one of the project's data source managers.
 */
public class DbDataSourceImpl implements DbDataSource {
  private final Project myProject;
  private final DasDataSource myDelegate;
  private final DataSourceManager<?> myManager;

  public DbDataSourceImpl(@NotNull Project project, @NotNull DasDataSource delegate, @NotNull DataSourceManager<?> manager) {
    myProject = project;
    myDelegate = delegate;
    myManager = manager;
  }

  @Override
  public @NotNull String getName() {
    return myDelegate.getName();
  }

  @Override
  public @NotNull String getUniqueId() {
    return myDelegate.getUniqueId();
  }

  @Override
  public @NotNull DasDataSource getDelegate() {
    return myDelegate;
  }

  @Override
  public @NotNull Project getProject() {
    return myProject;
  }

  /**
   * Asks the wrapped data source directly instead of using the inherited default, which derives
   * the system through a utility lookup on the delegate.
   */
  @Override
  public @NotNull Dbms getDbms() {
    return myDelegate.getDbms();
  }

  public @NotNull DataSourceManager<?> getDataSourceManager() {
    return myManager;
  }

  @Override
  public String toString() {
    return getName();
  }
}
