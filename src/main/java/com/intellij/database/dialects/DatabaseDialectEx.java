package com.intellij.database.dialects;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.util.SearchPath;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the database tools know of one database engine.
 */
public interface DatabaseDialectEx {
  /** The search path of the connection's session, or null when the engine gives none. */
  @Nullable
  SearchPath tryToLoadSearchPath(@NotNull LocalDataSource dataSource, @NotNull DatabaseConnectionCore connection) throws SQLException;
}
