package com.intellij.database.view;

import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.introspection.DBIntrospectorFactory;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.LoaderContext;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.project.Project;

import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a script that changes objects of a data source, on a connection of its own whose session is switched to the
 * search path, then reads the data source's model anew.
 */
public class DatabaseRefactoringHandler {
  private static final DatabaseDepartment DEPARTMENT = () -> "Refactoring";

  private final Project myProject;
  private final DbDataSource myDataSource;
  private final SearchPath mySearchPath;
  private final LoaderContext myContext = new LoaderContext();

  public DatabaseRefactoringHandler(@NotNull Project project, @NotNull DbDataSource dataSource, @Nullable SearchPath searchPath) {
    myProject = project;
    myDataSource = dataSource;
    mySearchPath = searchPath;
  }

  public @NotNull LoaderContext getContext() {
    return myContext;
  }

  /** Runs the statements one by one; the first that fails stops the run and is thrown. */
  public void run(@NotNull List<String> statements) throws Exception {
    // Only a LocalDataSource can be connected. Any other data source fails before a connection is
    // opened.
    if (!(myDataSource.getDelegate() instanceof LocalDataSource local)) {
      throw new SQLException("The data source " + myDataSource.getName() + " cannot be connected to");
    }
    // The connection is released even when a statement throws. The session is switched to the
    // search path given, or left alone when it is null.
    try (GuardedRef<DatabaseConnection> ref = DatabaseSessionManager.facade(myProject, local, null, mySearchPath, false, null, DEPARTMENT).connect()) {
      RemoteConnection connection = ref.get().getRemoteConnection();
      for (String sql : statements) {
        RemotePreparedStatement statement = connection.prepareStatement(sql);
        try {
          statement.execute();
        }
        finally {
          // A statement that fails is still closed before its exception leaves the loop, and no
          // later statement runs.
          statement.close();
        }
      }
      // The model is refreshed on the same connection, and only after every statement has
      // succeeded.
      DBIntrospectorFactory.refresh(myProject, local, ref.get());
    }
  }
}
