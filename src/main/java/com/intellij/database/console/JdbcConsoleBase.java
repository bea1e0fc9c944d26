package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.script.ScriptModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A console that runs statements on a data source through JDBC. It owns the requests of its statements; its message
 * bus runs them.
 */
public abstract class JdbcConsoleBase extends com.intellij.database.run.AbstractQueryLanguageConsole implements DataRequest.OwnerEx {
  /**
   * One parameter storage per console, created with it and kept for its life.
   */
  private final ScriptModel.PStorage myPStorage = new ScriptModel.PStorage() { };

  @NotNull
  public abstract LocalDataSource getDataSource();

  public abstract @NotNull Project getProject();

  /** The file whose statements the console runs. */
  public abstract @NotNull VirtualFile getVirtualFile();

  /** The values given to the parameters of the console's statements. */
  public @NotNull ScriptModel.PStorage getPStorage() {
    return myPStorage;
  }
}
