package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/**
 * A console of a project that runs the statements of its files on a data source.
 */
public class JdbcConsole extends JdbcConsoleBase {
  private final Project myProject;
  private final LocalDataSource myDataSource;
  private boolean myDisposed;

  public JdbcConsole(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    myProject = project;
    myDataSource = dataSource;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  @Override
  public @NotNull LocalDataSource getDataSource() {
    return myDataSource;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public void dispose() {
    myDisposed = true;
  }
}
