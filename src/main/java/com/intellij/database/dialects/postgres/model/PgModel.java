package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModel;
import org.jetbrains.annotations.NotNull;

/** A model of a PostgreSQL server. */
public interface PgModel extends BasicModel {
  /**
   * Narrowed to PgRoot so callers reach the PostgreSQL families without a cast.
   */
  @Override
  @NotNull PgRoot getRoot();
}
