/*
 * Describes a foreign key of an H2 table by its own column names and what they point to: the
 * referenced schema, table, key and columns. It also holds the cascade rules for update and
 * delete, each of which may be null.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModConstraint;
import com.intellij.database.model.properties.CascadeRule;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A foreign key of an H2 table. */
public interface H2ForeignKey extends BasicModConstraint {
  @NotNull List<String> getColNames();

  void setColNames(@NotNull List<String> colNames);

  /**
   * The referenced schema, table and key are held as plain names, not as references to elements of
   * the model.
   */
  @Nullable String getRefSchemaName();

  void setRefSchemaName(@Nullable String refSchemaName);

  @Nullable String getRefTableName();

  void setRefTableName(@Nullable String refTableName);

  @Nullable String getRefKeyName();

  void setRefKeyName(@Nullable String refKeyName);

  @NotNull List<String> getRefColNames();

  void setRefColNames(@NotNull List<String> refColNames);

  @Nullable CascadeRule getOnUpdate();

  void setOnUpdate(@Nullable CascadeRule onUpdate);

  @Nullable CascadeRule getOnDelete();

  void setOnDelete(@Nullable CascadeRule onDelete);
}
