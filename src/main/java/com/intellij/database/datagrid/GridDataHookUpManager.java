package com.intellij.database.datagrid;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasTable;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.script.generator.dml.DmlTaskKt;
import com.intellij.database.script.generator.dml.DmlUtilKt;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the hook-ups that tie grids to the data of database files. */
public class GridDataHookUpManager {
  private final Project myProject;

  public GridDataHookUpManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull GridDataHookUpManager getInstance(@NotNull Project project) {
    // One manager per project, held as a project service.
    return project.getService(GridDataHookUpManager.class);
  }

  /**
   * A hook-up of the rows of the file's table that shows no grid: it holds no rows and runs its requests on a connection
   * of the department, opened for each request. It lives until the disposable is disposed.
   */
  public @NotNull GridDataHookUp<DataConsumer.Row, DataConsumer.Column> getOrCreateLightweight(@NotNull VirtualFile file,
                                                                                              @NotNull Disposable disposable,
                                                                                              @NotNull DatabaseDepartment department) {
    // The element may be null; the hook-up then reports an unknown dbms, no table and no data
    // source, and drops its requests.
    DbElement element = DbImplUtilCore.findElement(myProject, file);
    LightweightHookUp hookUp = new LightweightHookUp(myProject, element, department);
    // The hook-up is disposed together with the disposable, so callers need not dispose it
    // themselves.
    Disposer.register(disposable, hookUp);
    return hookUp;
  }

  /**
   * Keyed by file and concurrent; a later hook-up for the same file replaces the earlier entry.
   */
  private final java.util.Map<VirtualFile, DataGridSessionClient> myTableHookUps = new java.util.concurrent.ConcurrentHashMap<>();

  /**
   * The client of the grid shown for the file in the project: the hook-up of its table editor, or null.
   */
  public @Nullable com.intellij.database.console.client.DatabaseSessionClientWithFile getClient(@NotNull Project project, @NotNull VirtualFile file) {
    return myTableHookUps.get(file);
  }

  /**
   * A hook-up that reads the rows of the file's table, in the session of the name when the data source has one, else in
   * its first session, else in a new one. It lives until the disposable is disposed.
   */
  public @NotNull GridDataHookUp<DataConsumer.Row, DataConsumer.Column> getHookUp(@NotNull VirtualFile file,
                                                                                 @NotNull Disposable disposable,
                                                                                 @Nullable String sessionName) {
    DbElement element = DbImplUtilCore.findElement(myProject, file);
    com.intellij.database.dataSource.LocalDataSource dataSource =
      element == null ? null : DbImplUtil.getLocalDataSource(element.getDataSource());
    // Fails when the file has no element or the element's data source has no local data source.
    if (dataSource == null) throw new IllegalArgumentException("No data source for " + file.getName());
    java.util.List<com.intellij.database.console.session.DatabaseSession> sessions =
      com.intellij.database.console.session.DatabaseSessionManager.getSessions(myProject, dataSource);
    com.intellij.database.console.session.DatabaseSession session = null;
    // There is no break, so when several sessions share the title the last wins; a null name
    // matches none.
    for (com.intellij.database.console.session.DatabaseSession s : sessions) {
      if (s.getTitle().equals(sessionName)) session = s;
    }
    if (session == null) {
      // A new session is opened only when the data source has none.
      session = sessions.isEmpty()
                ? com.intellij.database.console.session.DatabaseSessionManager.openSession(myProject, dataSource)
                : sessions.get(0);
    }
    DataGridSessionClient hookUp = new DataGridSessionClient(myProject, file, element, session);
    // Replaces any client registered earlier for the file.
    myTableHookUps.put(file, hookUp);
    Disposer.register(disposable, hookUp);
    // The two-argument remove drops the entry only while it still maps to this hook-up, so
    // disposing an older hook-up keeps a newer one's entry.
    Disposer.register(hookUp, () -> myTableHookUps.remove(file, hookUp));
    return hookUp;
  }

  /** A hook-up of the rows of a database element's table: its dbms, dialect, table and data source come from the element. */
  abstract static class ElementHookUp implements DatabaseGridDataHookUp {
    final Project myProject;
    final @Nullable DbElement myElement;
    /**
     * One list model serves both the data and every access type.
     */
    final DataGridListModel myModel = new DataGridListModel();

    ElementHookUp(@NotNull Project project, @Nullable DbElement element) {
      myProject = project;
      myElement = element;
    }

    @Override
    public @NotNull Project getProject() {
      return myProject;
    }

    @Override
    public @NotNull Dbms getDbms() {
      // The dialect below follows this dbms, so a missing element also gives the unknown dbms's
      // dialect.
      return myElement == null ? Dbms.UNKNOWN : DbImplUtilCore.getDbms(myElement);
    }

    @Override
    public @NotNull DatabaseDialectEx getDatabaseDialect() {
      return DbImplUtilCore.getDatabaseDialect(getDbms());
    }

    @Override
    public @Nullable DasTable getDatabaseTable() {
      return myElement instanceof DasTable table ? table : null;
    }

    @Override
    public @Nullable DbDataSource getDataSource() {
      return myElement == null ? null : myElement.getDataSource();
    }

    @Override
    public @NotNull GridModel<DataConsumer.Row, DataConsumer.Column> getModel(@NotNull DataAccessType type) {
      return myModel;
    }

    @Override
    public @NotNull DataGridListModel getDataModel() {
      return myModel;
    }

    /** A bus whose producer runs each raw request on a pooled thread, on a connection of the department opened for it. */
    @NotNull DataRequest.MessageBus messageBus(@NotNull DatabaseDepartment department) {
      // Each request is a separate pooled task; its future is not kept, so it cannot be cancelled
      // from here.
      return () -> request -> ApplicationManager.getApplication().executeOnPooledThread(() -> run(request, department));
    }

    private void run(@NotNull DataRequest request, @NotNull DatabaseDepartment department) {
      // Requests other than raw ones, and any request of a hook-up without element, are dropped
      // with no error.
      if (!(request instanceof DataRequest.RawRequest raw) || myElement == null) return;
      // The connection reference is closed after each request; a null reference drops the request
      // without reporting.
      try (GuardedRef<DatabaseConnection> ref = DbImplUtil.getDatabaseConnection(myElement, department)) {
        if (ref != null) raw.processRaw(new DataRequest.Context(raw), ref.get());
      }
      catch (Exception e) {
        // The failures of raw requests go to the project's root auditors.
        com.intellij.database.DataBus.getRootAuditor(myProject).error(new DataRequest.Context(raw), e.getMessage(), e);
      }
    }

    /** All the columns of the table. */
    @Override
    public @Nullable String getQueryText() {
      // Null for elements that are not tables, as for query results.
      DasTable table = getDatabaseTable();
      if (table == null) return null;
      Dbms dbms = getDbms();
      // Generated in the element's dbms dialect, for display in the UI.
      return DmlUtilKt.dmlGenerator(dbms).generate(DmlTaskKt.allColumns(table).build(DbImplUtilCore.createBuilderForUIExec(dbms, table)))
        .getStatement();
    }
  }

  /**
   * Holds no rows; its requests only reach the database through the department's connections.
   */
  private static final class LightweightHookUp extends ElementHookUp implements DataRequest.OwnerEx {
    private final DatabaseDepartment myDepartment;

    LightweightHookUp(@NotNull Project project, @Nullable DbElement element, @NotNull DatabaseDepartment department) {
      super(project, element);
      myDepartment = department;
    }

    /** The rows are not read, so their number is not known until counted. */
    @Override
    public @NotNull GridPagingModel<DataConsumer.Row, DataConsumer.Column> getPageModel() {
      return new GridPagingModel<>() {
        @Override
        public long getTotalRowCount() {
          // Zero rows read, marked as imprecise and countable, so the true number must come from a
          // count.
          return 0;
        }

        @Override
        public boolean isTotalRowCountPrecise() {
          return false;
        }

        @Override
        public boolean isTotalRowCountUpdateable() {
          return true;
        }
      };
    }

    @Override
    public @NotNull DataRequest.MessageBus getMessageBus() {
      return messageBus(myDepartment);
    }

    @Override
    public void dispose() {
    }
  }
}
