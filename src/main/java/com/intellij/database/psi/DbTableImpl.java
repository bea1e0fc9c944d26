package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

import org.jetbrains.annotations.NotNull;

/** The element of a table (or another kind that holds rows) of a data source. */
public final class DbTableImpl extends DbElementImpl implements DbTable {
  public DbTableImpl(@NotNull DbDataSource dataSource, @NotNull DasObject delegate) {
    super(dataSource, delegate);
  }
}
