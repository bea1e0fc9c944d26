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

  /** The ordering of the rows the hook-up reads, or null when it cannot order them. */
  default @Nullable GridSortingModel<Row, Column> getSortingModel() {
    return null;
  }

  /** The filter of the rows the hook-up reads, or null when it cannot filter them. */
  default @Nullable GridFilteringModel getFilteringModel() {
    return null;
  }

  /** Told how the hook-up's requests go. */
  interface RequestListener<Row, Column> {
    /**
     * Text, fixes and cause may each be null; the source says which request failed.
     */
    void error(@NotNull GridRequestSource source, @Nullable String errorText,
               @Nullable java.util.List<com.intellij.database.dialects.DatabaseErrorHandler.Fix> fixes, @Nullable Throwable cause);

    /**
     * The count the database reported for an update.
     */
    void updateCountReceived(@NotNull GridRequestSource source, int updateCount);

    /**
     * Called once the request ends, with whether it succeeded.
     */
    void requestFinished(@NotNull GridRequestSource source, boolean success);
  }
}
