package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An object of a database: a schema, a table, a column, a routine... */
public interface DasObject {
  @NotNull String getName();

  @NotNull ObjectKind getKind();

  /**
   * Null when the object has no parent; DasTableChild and ModelRelationManager then find no table
   * or schema.
   */
  @Nullable DasObject getDasParent();

  default @Nullable String getComment() { return null; }

  /** The objects under this one, of the kind given or of every kind for null. */
  default @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) { return JBIterable.empty(); }
}
