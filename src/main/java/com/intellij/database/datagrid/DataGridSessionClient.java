package com.intellij.database.datagrid;

import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.psi.DbElement;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hook-up of a table's file as a client of a database session: reads the table's rows in the session's data source, a
 * page at a time, filtered by the condition of its filtering model.
 */
public class DataGridSessionClient extends GridDataHookUpManager.ElementHookUp
  implements DatabaseTableGridDataHookUp, DataRequest.OwnerEx, com.intellij.database.console.client.DatabaseSessionClientWithFile {
  /**
   * The table's loads and raw requests take their connections under this department.
   */
  private static final DatabaseDepartment DEPARTMENT = () -> "Table editor";
  private final VirtualFile myFile;
  private final DatabaseSession mySession;
  private final List<GridDataHookUp.RequestListener<DataConsumer.Row, DataConsumer.Column>> myListeners = new CopyOnWriteArrayList<>();
  private final PageModel myPageModel = new PageModel();
  private final FilteringModel myFilteringModel = new FilteringModel();
  private DatabaseSortingModel mySortingModel;
  /**
   * The query of the last load. It is volatile because it is written on a pooled thread and read
   * by the sorting listener.
   */
  private volatile String myLoadedQuery;

  public DataGridSessionClient(@NotNull Project project, @NotNull VirtualFile file, @Nullable DbElement element,
                                     @NotNull DatabaseSession session) {
    super(project, element);
    myFile = file;
    mySession = session;
    // Attaches at construction; detached() then disposes this hook-up.
    session.attach(this);
  }

  @Override
  public @NotNull VirtualFile getVirtualFile() {
    return myFile;
  }

  public @NotNull DatabaseSession getSession() {
    return mySession;
  }

  @Override
  public @NotNull GridPagingModel<DataConsumer.Row, DataConsumer.Column> getPageModel() {
    return myPageModel;
  }

  @Override
  public @NotNull GridFilteringModel getFilteringModel() {
    return myFilteringModel;
  }

  /** The ordering of the rows, made at the first ask; rows read before are read again once another ordering is applied. */
  @Override
  public synchronized @NotNull GridSortingModel<DataConsumer.Row, DataConsumer.Column> getSortingModel() {
    // Made lazily under the lock, so only one model and one listener are ever created.
    if (mySortingModel == null) {
      mySortingModel = new DatabaseSortingModel(this);
      mySortingModel.addListener(() -> {
        String loaded = myLoadedQuery;
        // Reloads only once a load has happened and the query now differs from it, for example
        // after the applied ordering changed.
        if (loaded != null && !loaded.equals(getQueryText())) getLoader().loadFirstPage(new GridRequestSource(null));
      }, this);
    }
    return mySortingModel;
  }

  /** All the columns of the table, under the filter's condition when it has one, in the applied ordering. */
  @Override
  public @Nullable String getQueryText() {
    String select = super.getQueryText();
    if (select == null) return null;
    String filter = myFilteringModel.getFilterText();
    // There is no ordering until the sorting model has first been asked for.
    String order = mySortingModel == null ? "" : mySortingModel.getAppliedOrderingText();
    // For example, a select S with filter "a > 1" and ordering "b" gives "S WHERE a > 1 ORDER BY
    // b". A blank filter is left out.
    return (StringUtil.isEmptyOrSpaces(filter) ? select : select + " WHERE " + filter) + (order.isEmpty() ? "" : " ORDER BY " + order);
  }

  /** The table's raw requests (the related rows of a cell's documentation, a row count) run on connections of the editor's department. */
  @Override
  public @NotNull DataRequest.MessageBus getMessageBus() {
    return messageBus(DEPARTMENT);
  }

  /** Tells the listener about the hook-up's requests until the disposable is disposed. */
  public void addRequestListener(@NotNull GridDataHookUp.RequestListener<DataConsumer.Row, DataConsumer.Column> listener,
                                 @NotNull Disposable disposable) {
    myListeners.add(listener);
    // The listener leaves the list when the disposable is disposed.
    Disposer.register(disposable, () -> myListeners.remove(listener));
  }

  public @NotNull Loader getLoader() {
    // Each call starts the load on a pooled thread and returns at once.
    return source -> ApplicationManager.getApplication().executeOnPooledThread(() -> loadFirstPage(source));
  }

  /** Reads the first page of rows into the model: at most the page size, all of them when it is -1. */
  private void loadFirstPage(@NotNull GridRequestSource source) {
    boolean success = false;
    try {
      String query = getQueryText();
      if (myElement == null || query == null) throw new IllegalStateException("No table for " + myFile.getName());
      try (GuardedRef<DatabaseConnection> ref = DbImplUtil.getDatabaseConnection(myElement, DEPARTMENT)) {
        if (ref == null) throw new IllegalStateException("No connection for " + myFile.getName());
        RemotePreparedStatement statement = ref.get().getRemoteConnection().prepareStatement(query);
        try {
          // Recorded before the query runs, so the sorting listener compares against the query
          // being loaded even if the load fails.
          myLoadedQuery = query;
          // readRows closes the result set and fills the model on the event thread.
          readRows(statement.executeQuery(), myPageModel.getPageSize(), myModel);
          success = true;
        }
        finally {
          // The statement is closed whether reading succeeds or fails; the connection ref is
          // closed afterwards by try-with-resources.
          statement.close();
        }
      }
    }
    catch (Exception e) {
      // Falls back to toString when the exception has no message.
      String message = e.getMessage() == null ? e.toString() : e.getMessage();
      for (GridDataHookUp.RequestListener<DataConsumer.Row, DataConsumer.Column> listener : myListeners) {
        listener.error(source, message, List.<DatabaseErrorHandler.Fix>of(), e);
      }
    }
    finally {
      // Every listener hears requestFinished exactly once per load. On failure this comes after
      // its error call, with success false.
      for (GridDataHookUp.RequestListener<DataConsumer.Row, DataConsumer.Column> listener : myListeners) {
        listener.requestFinished(source, success);
      }
    }
  }

  /** Puts the columns and the first rows of the result (all of them for a page size of -1) into the model, then closes it. */
  public static void readRows(@NotNull RemoteResultSet resultSet, int pageSize, @NotNull DataGridListModel model) throws Exception {
    RemoteResultSetMetaData meta = resultSet.getMetaData();
    List<DataConsumer.Column> columns = new ArrayList<>();
    for (int i = 1; i <= meta.getColumnCount(); i++) {
      columns.add(new DataConsumer.Column(i - 1, meta.getColumnLabel(i), meta.getColumnType(i), meta.getColumnTypeName(i),
                                          meta.getColumnClassName(i), meta.getPrecision(i), meta.getScale(i),
                                          meta.getCatalogName(i), meta.getSchemaName(i), meta.getTableName(i),
                                          EnumSet.noneOf(DataConsumer.Column.Attribute.class)));
    }
    List<DataConsumer.Row> rows = new ArrayList<>();
    RemoteResultSet.DataRetrievingOptions options = new RemoteResultSet.DataRetrievingOptions(false, -1);
    // The page-size check runs before next(), so no row beyond the page is fetched. Any negative
    // size reads everything; 0 reads no row.
    while ((pageSize < 0 || rows.size() < pageSize) && resultSet.next()) {
      rows.add(new DataConsumer.Row(rows.size(), resultSet.getCurrentRow(options)));
    }
    resultSet.close();
    // The model changes on the event thread while this thread waits. Rows are removed before the
    // columns are replaced, so listeners never see old rows against new columns.
    ApplicationManager.getApplication().invokeAndWait(() -> {
      model.removeAllRows();
      model.setColumns(columns);
      model.addRows(rows);
    });
  }

  /** Reads the pages of the data. */
  public interface Loader {
    void loadFirstPage(@NotNull GridRequestSource source);
  }

  /** The session closed or the file's editors went away: the hook-up goes too. */
  @Override
  public void detached(@NotNull DetachTrigger trigger) {
    // Disposing clears the request listeners.
    Disposer.dispose(this);
  }

  @Override
  public void dispose() {
    myListeners.clear();
  }

  /** The rows read so far; the page size is the setting's until one is set. */
  private final class PageModel implements GridPagingModel<DataConsumer.Row, DataConsumer.Column> {
    /**
     * -2 means unset, because -1 is a real size that means all rows.
     */
    private int myPageSize = -2;

    @Override
    public long getTotalRowCount() {
      return myModel.getRowCount();
    }

    @Override
    public boolean isTotalRowCountPrecise() {
      // The count is precise when every row was read: either there is no limit, or fewer rows than
      // a page came back. For example, 300 rows on a page of 500 is the whole table, while 500
      // rows may not be.
      return getPageSize() < 0 || myModel.getRowCount() < getPageSize();
    }

    @Override
    public boolean isTotalRowCountUpdateable() {
      return !isTotalRowCountPrecise();
    }

    @Override
    public boolean pageSizeSet() {
      return myPageSize != -2;
    }

    @Override
    public int getPageSize() {
      if (pageSizeSet()) return myPageSize;
      // This is the setting's limit for the dbms, or -1 (all rows) when limiting is off.
      return DatabaseSettings.getSettings().isLimitPageSize() ? DbImplUtil.getPageSize(getDbms()) : -1;
    }

    @Override
    public void setPageSize(int pageSize) {
      myPageSize = pageSize;
    }
  }

  private static final class FilteringModel implements GridFilteringModel {
    /**
     * Volatile because the filter is read on the loading thread.
     */
    private volatile String myText = "";
    private final List<String> myHistory = new CopyOnWriteArrayList<>();

    @Override
    public @NotNull String getFilterText() {
      return myText;
    }

    @Override
    public void setFilterText(@NotNull String text) {
      myText = text;
    }

    @Override
    public @NotNull List<String> getHistory() {
      // Returns a copy, so a caller's changes do not reach the history.
      return new ArrayList<>(myHistory);
    }

    @Override
    public void setHistory(@NotNull List<String> history) {
      myHistory.clear();
      myHistory.addAll(history);
    }
  }
}
