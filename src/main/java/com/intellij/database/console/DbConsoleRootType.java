package com.intellij.database.console;

import com.intellij.database.vfs.DbConsoleRootTypeCore;
import com.intellij.ide.scratch.RootType;
import org.jetbrains.annotations.NotNull;

/**
 * The root of the console files of data sources: one folder per data source, named by its id.
 */
public final class DbConsoleRootType extends RootType implements DbConsoleRootTypeCore {
  private static final DbConsoleRootType INSTANCE = new DbConsoleRootType();

  private DbConsoleRootType() {
    super("consoles/db", "Database Consoles");
  }

  public static @NotNull DbConsoleRootType getInstance() {
    return INSTANCE;
  }

  /** The folder of the console files of the data source of the id. */
  public @NotNull String getContentRootPath(@NotNull String dataSourceId) {
    // For the id "abc" this is the root path followed by "/abc"; findOrCreateSession reads the id
    // back from this folder name.
    return getRootPath() + "/" + dataSourceId;
  }

  /** Console files hold SQL. */
  @Override
  public @NotNull String getDefaultFileExtension() {
    return "sql";
  }
}
