package com.intellij.database.console;

import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.run.ConsoleDataRequest;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * A console of a project that runs the statements of its files on a data source. Its requests run one after another
 * on one connection of the data source, opened at the first and closed with the console.
 */
public class JdbcConsole extends JdbcConsoleBase {
  private static final DatabaseDepartment DEPARTMENT = () -> "Console";

  private final Project myProject;
  private final LocalDataSource myDataSource;
  private final VirtualFile myFile;
  private GuardedRef<DatabaseConnection> myConnection;
  private boolean myDisposed;

  public JdbcConsole(@NotNull Project project, @NotNull LocalDataSource dataSource) {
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
    return () -> this::run;
  }

  /** Runs a console request: its start is shown, a failure is reported against its text, and its end goes on to the next. */
  private synchronized void run(@NotNull DataRequest request) {
    if (!(request instanceof ConsoleDataRequest console) || myDisposed) return;
    console.onStarted();
    try {
      if (myConnection == null) myConnection = DatabaseSessionManager.facade(myProject, myDataSource, null, null, false, null, DEPARTMENT).connect();
      RemotePreparedStatement statement = myConnection.get().getRemoteConnection().prepareStatement(console.query);
      try {
        statement.execute();
      }
      finally {
        statement.close();
      }
    }
    catch (Exception e) {
      console.onError(e.getMessage(), e, null);
    }
    console.onFinished();
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public synchronized void dispose() {
    myDisposed = true;
    if (myConnection != null) myConnection.close();
    myConnection = null;
  }
}
