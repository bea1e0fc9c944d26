package com.intellij.database.datagrid;

import com.intellij.database.Dbms;
import com.intellij.database.extractors.DataExtractor;
import com.intellij.database.extractors.ExtractionConfig;
import com.intellij.database.extractors.ObjectFormatter;
import com.intellij.database.extractors.ObjectFormatterMode;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.util.CharOut;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Helpers of data grids. */
public final class DataGridUtil {
  private DataGridUtil() {
  }

  /**
   * The column of the name: the first of exactly that name, else (unless case sensitive) the first of that name in
   * another case; an index of -1 when none is.
   */
  public static @NotNull ModelIndex<DataConsumer.Column> findColumn(@NotNull DataGridListModel model, @NotNull String name,
                                                                    boolean caseSensitive) {
    List<DataConsumer.Column> columns = model.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      // The exact pass covers all columns first, so an exact match wins even when a differently
      // cased one comes earlier.
      if (name.equals(columns.get(i).name)) return ModelIndex.forColumn(model, i);
    }
    if (!caseSensitive) {
      for (int i = 0; i < columns.size(); i++) {
        if (name.equalsIgnoreCase(columns.get(i).name)) return ModelIndex.forColumn(model, i);
      }
    }
    // An index of -1 means no match, and callers must check it before using the index.
    return ModelIndex.forColumn(model, -1);
  }

  /** The column of the grid by its name: an exact name first, then one in another case. */
  public static @NotNull ModelIndex<DataConsumer.Column> findColumn(@NotNull DataGrid grid, @NotNull String name) {
    return findColumn(grid.getDataHookup().getDataModel(), name, false);
  }

  public static @Nullable DbDataSource getDatabaseSystem(@NotNull DataGrid grid) {
    return grid.getDataHookup().getDataSource();
  }

  public static @NotNull Project getProject(@NotNull DataGrid grid) {
    return grid.getDataHookup().getProject();
  }

  public static @NotNull Dbms getDbms(@NotNull DataGrid grid) {
    return grid.getDataHookup().getDbms();
  }

  public static @NotNull SqlLanguageDialect getSqlDialect(@NotNull DataGrid grid) {
    return DbSqlUtil.getSqlDialect(getDbms(grid));
  }

  public static @Nullable String getQueryText(@Nullable DataGrid grid) {
    return grid == null ? null : grid.getDataHookup().getQueryText();
  }

  /** The owner that runs the grid's requests, when its hook-up is one. */
  @SuppressWarnings("unchecked")
  public static <T extends DatabaseGridDataHookUp & DataRequest.OwnerEx> @Nullable T getDatabaseHookUp(@NotNull DataGrid grid) {
    // Only the OwnerEx part is checked here. The cast to T relies on the hook-up already being a
    // DatabaseGridDataHookUp.
    return grid.getDataHookup() instanceof DataRequest.OwnerEx ? (T)grid.getDataHookup() : null;
  }

  public static @NotNull com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect(@NotNull DataGrid grid) {
    return grid.getDataHookup().getDatabaseDialect();
  }

  /** The value as SQL text of the dbms, as a condition on the column would hold it. */
  public static @NotNull String formatValue(@Nullable DataConsumer.Column column, @NotNull ObjectFormatter formatter, @NotNull Dbms dbms,
                                            @Nullable Object value) {
    String text = formatter.objectToString(value, column, dbms, ObjectFormatterMode.SQL_SCRIPT);
    // A null text from the formatter becomes the SQL keyword NULL.
    return text == null ? "NULL" : text;
  }

  private static final com.intellij.openapi.util.Key<String> PROGRESS_MESSAGE = com.intellij.openapi.util.Key.create("DataGridUtil.progressMessage");

  /** Shows the message while the grid's data is on its way: until its request finishes. */
  public static void setProgressMessage(@NotNull DataGrid grid, @Nullable String message) {
    // Kept in the grid's user data; null removes it.
    grid.putUserData(PROGRESS_MESSAGE, message);
  }

  public static @Nullable String getProgressMessage(@NotNull DataGrid grid) {
    return grid.getUserData(PROGRESS_MESSAGE);
  }

  /** Takes the grid's progress message away when a request of its client finishes. */
  public static void setupProgressIndicatingAuditor(@NotNull DataGrid grid) {
    // Only a session client's requests clear the message. Other hook-ups get no listener, so their
    // message stays until set again.
    DataGridSessionClient client = getDataGridClient(grid);
    if (client == null) return;
    // The grid is the listener's disposable, so the listener lives as long as the grid. Errors and
    // update counts are ignored; only the end of a request matters.
    client.addRequestListener(new GridDataHookUp.RequestListener<>() {
      @Override
      public void error(@NotNull GridRequestSource source, @Nullable String errorText,
                        @Nullable List<com.intellij.database.dialects.DatabaseErrorHandler.Fix> fixes, @Nullable Throwable cause) {
      }

      @Override
      public void updateCountReceived(@NotNull GridRequestSource source, int updateCount) {
      }

      @Override
      public void requestFinished(@NotNull GridRequestSource source, boolean success) {
        // Cleared on success and failure alike.
        setProgressMessage(grid, null);
      }
    }, grid);
  }

  /** Puts a header naming the file above the grid; returns it. */
  public static @NotNull javax.swing.JComponent addGridHeaderComponent(@NotNull DataGrid grid, @NotNull com.intellij.openapi.vfs.VirtualFile file) {
    javax.swing.JLabel header = new javax.swing.JLabel(file.getPresentableName());
    // Goes into NORTH of the grid's BorderLayout panel.
    grid.getComponent().add(header, java.awt.BorderLayout.NORTH);
    return header;
  }

  /** The client whose session the grid's data comes from, when its hook-up has one. */
  public static @Nullable DataGridSessionClient getDataGridClient(@NotNull DataGrid grid) {
    return grid.getDataHookup() instanceof DataGridSessionClient client ? client : null;
  }

  /** The selected rows, in order. */
  public static @NotNull List<DataConsumer.Row> getSelectedRows(@NotNull DataGrid grid) {
    GridModel<DataConsumer.Row, DataConsumer.Column> model = grid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS);
    List<DataConsumer.Row> rows = new ArrayList<>();
    // Selected rows that the model no longer has are skipped, so the list can be shorter than the
    // selection.
    for (int i : grid.getSelectionModel().getSelectedRows().asArray()) {
      DataConsumer.Row row = model.getRow(ModelIndex.forRow(model, i));
      if (row != null) rows.add(row);
    }
    return rows;
  }

  /** Writes the selected cells through the extractor. */
  public static void extractSelectedValues(@NotNull DataGrid grid, @NotNull DataExtractor extractor, @NotNull CharOut out) {
    List<DataConsumer.Column> columns = grid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS).getColumns();
    // All of the model's columns are passed, and the selected column indices pick among them.
    extractor.extract(out, getDbms(grid), new ExtractionConfig(false), columns, getSelectedRows(grid),
                      grid.getSelectionModel().getSelectedColumns().asArray());
  }

  /** The element the selected cells stand for, for quick documentation; null when nothing is selected. */
  public static @Nullable PsiElement getPsiElementForSelection(@NotNull DataGrid grid) {
    // Only rows are checked, so a selection with any row is enough.
    if (grid.getSelectionModel().getSelectedRowCount() == 0) return null;
    // A new Cell on each call, holding only the grid.
    return DataGridPomTarget.wrap(getProject(grid), new DataGridPomTarget.Cell(grid));
  }
}
