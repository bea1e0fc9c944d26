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
public interface DatabaseDialectEx extends com.intellij.database.model.CasingProvider {
  /** The casing of the SQL standard: plain names are folded to upper case, quoted ones kept as written. */
  com.intellij.database.util.Casing STANDARD_CASING =
    new com.intellij.database.util.Casing(com.intellij.database.util.Casing.Case.UPPER, com.intellij.database.util.Casing.Case.EXACT);

  @Override
  default @NotNull com.intellij.database.util.Casing getCasing(@NotNull com.intellij.database.model.ObjectKind kind,
                                                              @Nullable com.intellij.database.model.DasObject context) {
    return STANDARD_CASING;
  }

  /** The search path of the connection's session, or null when the engine gives none. */
  @Nullable
  SearchPath tryToLoadSearchPath(@NotNull LocalDataSource dataSource, @NotNull DatabaseConnectionCore connection) throws SQLException;
}
