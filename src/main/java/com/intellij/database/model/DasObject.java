package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An object of a database: a schema, a table, a column, a routine... */
public interface DasObject {
  @NotNull String getName();

  @NotNull ObjectKind getKind();

  @Nullable DasObject getDasParent();

  default @Nullable String getComment() { return null; }
}
