package com.intellij.database.datagrid;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasTable;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Joins a grid to the results of a database: the models of its data, and the database system, dialect and table
 * the data comes from. Listeners added with it as their disposable live as long as it does.
 */
public interface DatabaseGridDataHookUp extends Disposable, GridDataHookUp<DataConsumer.Row, DataConsumer.Column> {
  /**
   * Narrows the project of the base interface to the same non-null value.
   */
  @Override
  @NotNull Project getProject();

  @NotNull Dbms getDbms();

  @NotNull DatabaseDialectEx getDatabaseDialect();

  /** The table the data is read from; null for the results of a query. */
  @Nullable DasTable getDatabaseTable();

  /**
   * The same model may serve every access type; the implementations in the manager ignore the
   * type.
   */
  @NotNull GridModel<DataConsumer.Row, DataConsumer.Column> getModel(@NotNull DataAccessType type);

  @NotNull DataGridListModel getDataModel();

  /** The row type of the query the data comes from, when it is known. */
  default @Nullable com.intellij.sql.psi.SqlTableType getTableType() {
    return null;
  }

  /** The grid shows all the rows it holds; their number is known and does not change by counting. */
  @Override
  default @NotNull GridPagingModel<DataConsumer.Row, DataConsumer.Column> getPageModel() {
    // The model is fetched once per call, but the count is read again on each call of the returned
    // object.
    DataGridListModel model = getDataModel();
    return new GridPagingModel<>() {
      @Override
      public long getTotalRowCount() {
        // The int count of the list model widens to long.
        return model.getRowCount();
      }

      @Override
      public boolean isTotalRowCountPrecise() {
        return true;
      }

      @Override
      public boolean isTotalRowCountUpdateable() {
        return false;
      }
    };
  }
}
