package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

import org.jetbrains.annotations.NotNull;

/** The element of a function or procedure of a data source. */
public final class DbRoutineImpl extends DbElementImpl implements DbRoutine {
  public DbRoutineImpl(@NotNull DbDataSource dataSource, @NotNull DasObject delegate) {
    super(dataSource, delegate);
  }
}
