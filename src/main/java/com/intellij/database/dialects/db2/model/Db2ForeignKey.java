package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.properties.CascadeRule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A foreign key of a Db2 table. */
public interface Db2ForeignKey extends Db2Constraint {
  /** The schema of the referenced table, or null when it is the key's own schema. */
  @Nullable String getRefSchemaName();

  void setRefSchemaName(@Nullable String name);

  @Nullable String getRefTableName();

  void setRefTableName(@Nullable String name);

  /**
   * Name of the referenced key, from refkeyname of SYSCAT.REFERENCES.
   */
  @Nullable String getRefKeyName();

  void setRefKeyName(@Nullable String name);

  @NotNull List<String> getRefColNames();

  void setRefColNames(@NotNull List<String> names);

  /**
   * Null when the rule code is not one getCascadeRule knows.
   */
  @Nullable CascadeRule getOnUpdate();

  void setOnUpdate(@Nullable CascadeRule rule);

  @Nullable CascadeRule getOnDelete();

  void setOnDelete(@Nullable CascadeRule rule);
}
