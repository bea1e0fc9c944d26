package com.intellij.database.datagrid;

import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What ties a grid to its data: the project, the paging of the result and the query it shows. */
public interface GridDataHookUp<Row, Column> {
  @NotNull Project getProject();

  @NotNull GridPagingModel<Row, Column> getPageModel();

  /** The query the grid shows the result of, or null for data of no query. */
  default @Nullable String getQueryText() {
    return null;
  }

  /** The data source the data comes from, or null. */
  default @Nullable DbDataSource getDataSource() {
    return null;
  }
}
