package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;

import org.jetbrains.annotations.NotNull;

/**
 * A console that runs statements on a data source through JDBC.
 */
public abstract class JdbcConsoleBase {
  @NotNull
  public abstract LocalDataSource getDataSource();
}
