package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;
import org.jetbrains.annotations.Nullable;

/** An alias of a Db2 schema: another name for a table, sequence or module. */
public interface Db2Synonym extends BasicModSchemaObject, BasicModIdentifiedElement {
  /**
   * Schema and name of the aliased object, from the base_ columns of its catalog row.
   */
  @Nullable String getTargetSchemaName();

  void setTargetSchemaName(@Nullable String name);

  @Nullable String getTargetObjectName();

  void setTargetObjectName(@Nullable String name);

  /** The kind of object the alias names. */
  @Nullable ObjectKind getTargetObjectKind();

  /**
   * Set by createOrGetSynonym each time the alias is made or found.
   */
  void setTargetObjectKind(@Nullable ObjectKind kind);
}
