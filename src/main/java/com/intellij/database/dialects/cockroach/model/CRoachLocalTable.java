/*
 * Describes an ordinary CockroachDB table whose parent is a schema and which narrows each child
 * family to its CockroachDB element type. Columns come as a positioning named family, while
 * indices, keys, foreign keys, checks, rules and triggers are named and identified families.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ordinary CockroachDB table under a schema, combining the CockroachDB table and shared base local
 * table contracts.
 */
public interface CRoachLocalTable extends CRoachTable, PgGPlumBaseLocalTable {
  /**
   * Schema and parent are the same object: this answers getParent, which is null for a table not
   * attached to a schema.
   */
  @Override
  @Nullable
  default CRoachSchema getSchema() {
    return getParent();
  }
  @Nullable
  @Override
  CRoachSchema getParent();
  /**
   * Answers null instead of the family of sibling tables.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull CRoachLocalTable> getParentFamily() {
    return null;
  }
  @Override
  @NotNull
  ModPositioningNamingFamily<? extends @NotNull CRoachLocalTableColumn> getColumns();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachIndex> getIndices();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachKey> getKeys();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachForeignKey> getForeignKeys();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachCheck> getChecks();
  ModNamingIdentifyingFamily<? extends CRoachRule> getRules();
  /**
   * Triggers are typed by the shared base trigger rather than a CockroachDB-specific one, unlike
   * the other families above.
   */
  @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers();
}
