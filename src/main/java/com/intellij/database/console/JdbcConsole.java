package com.intellij.database.console;

import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.run.ConsoleDataRequest;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * A console of a project that runs the statements of its files on a data source. Its requests run one after another
 * on one connection of the data source, opened at the first and closed with the console.
 */
public class JdbcConsole extends JdbcConsoleBase implements com.intellij.database.console.client.DatabaseSessionClientWithFile {
  private static final DatabaseDepartment DEPARTMENT = () -> "Console";

  private final Project myProject;
  private final LocalDataSource myDataSource;
  private final VirtualFile myFile;
  private GuardedRef<DatabaseConnection> myConnection;
  private boolean myDisposed;
  private @org.jetbrains.annotations.Nullable com.intellij.database.util.SearchPath mySearchPath;
  private final ProgressHelper myProgressHelper = new ProgressHelper();
  /**
   * The message bus hands every request to this producer, which is the console's run method.
   */
  private final com.intellij.database.datagrid.DataProducer myProducer = this::run;
  private final ResultView myResultView = new ResultView();

  public JdbcConsole(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    // Without a file the console gets an empty in-memory file named after the data source, with
    // the .sql extension.
    this(project, dataSource, new LightVirtualFile(dataSource.getName() + ".sql", null, ""));
  }

  public JdbcConsole(@NotNull Project project, @NotNull LocalDataSource dataSource, @NotNull VirtualFile file) {
    myProject = project;
    myDataSource = dataSource;
    myFile = file;
  }

  @Override
  public @NotNull Project getProject() {
    return myProject;
  }

  @Override
  public @NotNull LocalDataSource getDataSource() {
    return myDataSource;
  }

  @Override
  public @NotNull VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public @NotNull DataRequest.MessageBus getMessageBus() {
    return () -> myProducer;
  }

  /** Runs a console request: its start is shown, a failure is reported against its text, and its end goes on to the next. */
  private synchronized void run(@NotNull DataRequest request) {
    // Synchronized, so requests run one at a time and dispose cannot close the connection mid-run.
    // Requests of other kinds and any after dispose are dropped before the auditor hears of them.
    if (!(request instanceof ConsoleDataRequest console) || myDisposed) return;
    com.intellij.database.datagrid.DataAuditors.Auditor auditor = com.intellij.database.DataBus.getRootAuditor(myProject);
    auditor.jobSubmitted(request, myProducer);
    myProgressHelper.myRunning = true;
    console.onStarted();
    // The view is cleared at the start of each request so results of two statements never mix.
    myResultView.clear();
    try {
      // The connection opens at the first request with the search path chosen so far and is reused
      // until dispose.
      if (myConnection == null) myConnection = DatabaseSessionManager.facade(myProject, myDataSource, null, mySearchPath, false, null, DEPARTMENT).connect();
      RemotePreparedStatement statement = myConnection.get().getRemoteConnection().prepareStatement(console.query);
      try {
        // true means the statement gave a result set; the update count is read only otherwise, and
        // -1 stands for rows.
        boolean rows = statement.execute();
        if (rows) {
          // The rows go into the view's model, with the page size of the data source's database
          // system passed along.
          com.intellij.database.datagrid.DataGridSessionClient.readRows(statement.getResultSet(), DbImplUtil.getPageSize(myDataSource.getDbms()),
                                                                        myResultView.myRows);
        }
        myResultView.myUpdateCount = rows ? -1 : statement.getUpdateCount();
      }
      finally {
        // The statement is closed even when execution or reading fails.
        statement.close();
      }
    }
    catch (Exception e) {
      // Every failure, opening the connection included, goes to the request instead of being
      // thrown, so the finishing steps below always run.
      console.onError(e.getMessage(), e, null);
    }
    // The console UI is updated on the Swing event thread, not on the thread running the request.
    javax.swing.SwingUtilities.invokeLater(() -> com.intellij.database.view.DatabaseUiService.getInstance().updateConsoleUI(console, true));
    console.onFinished();
    myProgressHelper.myRunning = false;
    // Pairs jobSubmitted above in every outcome, failure included.
    auditor.jobFinished(request, myProducer);
  }

  /** Where the console's statements run from now on: a connection already open is moved there at once. */
  public synchronized void switchSchema(@NotNull com.intellij.database.util.SearchPath searchPath, boolean fromUser) {
    // With no connection yet the path is only stored; the first request connects with it.
    if (myConnection == null) {
      mySearchPath = searchPath;
      return;
    }
    String sql = com.intellij.database.util.DbImplUtil.getSearchPathSql(searchPath, myDataSource,
                                                                          com.intellij.database.util.DbImplUtil.getDatabaseDialect(myDataSource.getDbms()));
    try {
      // The dialect's SQL for the search path when there is one, else the switch through JDBC.
      if (sql != null) com.intellij.database.dataSource.connection.statements.SmartStatements.poweredBy(myConnection.get()).simple().barren().execute(sql);
      else DbImplUtil.switchSchemaThroughJdbc(searchPath, myConnection.get(), myDataSource);
      // The path is stored only after the switch succeeded; on failure the old one stays.
      mySearchPath = searchPath;
    }
    catch (Exception e) {
      // String.valueOf because sql is null on the JDBC route.
      com.intellij.openapi.diagnostic.Logger.getInstance(JdbcConsole.class).warn(String.valueOf(sql), e);
    }
  }

  /** The search path the console's statements run in; null for where the connection starts. */
  public @org.jetbrains.annotations.Nullable com.intellij.database.util.SearchPath getSearchPath() {
    return mySearchPath;
  }

  public @NotNull ResultView getResultView() {
    return myResultView;
  }

  /**
   * What the console shows of the statement it runs or ran last: its text, whether it still runs, its first rows or its
   * update count, or the error it failed with.
   */
  public static final class ResultView {
    private volatile String myQuery;
    private volatile boolean myRunning;
    /**
     * -1 until a statement gives an update count, and for statements that give rows.
     */
    private volatile int myUpdateCount = -1;
    private volatile String myError;
    private final com.intellij.database.datagrid.DataGridListModel myRows = new com.intellij.database.datagrid.DataGridListModel();

    /** Forgets the result of the statement before. */
    private void clear() {
      myRows.removeAllRows();
      myRows.setColumns(java.util.List.of());
      myUpdateCount = -1;
      myError = null;
    }

    public void showError(@org.jetbrains.annotations.Nullable String error) {
      myError = error;
    }

    /** The error text of the statement, null for one that did not fail. */
    public @org.jetbrains.annotations.Nullable String getError() {
      return myError;
    }

    /** Shows the request as the one running, or as done. */
    public void show(@NotNull ConsoleDataRequest request, boolean finished) {
      myQuery = request.query;
      myRunning = !finished;
    }

    public @org.jetbrains.annotations.Nullable String getQuery() {
      return myQuery;
    }

    public boolean isRunning() {
      return myRunning;
    }

    /** The update count of the statement, -1 for one that gave rows. */
    public int getUpdateCount() {
      return myUpdateCount;
    }

    public @NotNull com.intellij.database.datagrid.DataGridListModel getRows() {
      return myRows;
    }
  }

  public @NotNull ProgressHelper getProgressHelper() {
    return myProgressHelper;
  }

  /** Shows in the console's editors whether a statement runs: the wait cursor while one does. */
  public static final class ProgressHelper {
    /**
     * Volatile: written by the thread running requests and read when editors apply the state.
     */
    private volatile boolean myRunning;

    public void applyState(@NotNull com.intellij.openapi.editor.Editor editor) {
      // The cursor follows the flag only when applyState is called again.
      editor.getContentComponent().setCursor(java.awt.Cursor.getPredefinedCursor(myRunning ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }
  }

  /** The console leaves its session: it closes and its file forgets it. */
  @Override
  public void detached(@NotNull DetachTrigger trigger) {
    dispose();
    // The key is cleared only if it still holds this console, so a newer console attached to the
    // same file stays.
    if (myFile.getUserData(JdbcConsoleProvider.CONSOLE_KEY) == this) myFile.putUserData(JdbcConsoleProvider.CONSOLE_KEY, null);
  }

  /** Puts the console's toolbar (the session chooser) over the editor; with no console, the toolbar to choose one. */
  public static void buildHeaderComponent(@NotNull com.intellij.openapi.editor.ex.EditorEx editor, @org.jetbrains.annotations.Nullable JdbcConsole console) {
    com.intellij.openapi.actionSystem.ActionManager actionManager = com.intellij.openapi.actionSystem.ActionManager.getInstance();
    com.intellij.openapi.actionSystem.DefaultActionGroup group = new com.intellij.openapi.actionSystem.DefaultActionGroup();
    com.intellij.openapi.actionSystem.AnAction choose = actionManager.getAction("Console.Jdbc.ChooseSession");
    // Without the action the toolbar is built empty.
    if (choose != null) group.add(choose);
    com.intellij.openapi.actionSystem.ActionToolbar toolbar = actionManager.createActionToolbar("JdbcConsole", group, true);
    toolbar.setTargetComponent(editor.getContentComponent());
    javax.swing.JComponent header = new com.intellij.openapi.editor.impl.EditorHeaderComponent();
    header.add(toolbar.getComponent(), java.awt.BorderLayout.EAST);
    editor.setPermanentHeaderComponent(header);
    editor.setHeaderComponent(header);
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public synchronized void dispose() {
    // Marked disposed first, so requests arriving after dispose are dropped; being synchronized,
    // it waits for a running request to end.
    myDisposed = true;
    if (myConnection != null) myConnection.close();
    myConnection = null;
  }
}
