/*
 * Models a table stored in a schema, combining the Postgres table type with the shared local-table
 * base and a grants holder. Its parent is the schema. It narrows columns, indices, keys, foreign
 * keys and checks to Postgres element types. It also adds security policies, an access method
 * referenced by id, rules and triggers.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgLocalTable extends PgTable, PgGPlumBaseLocalTable, com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder {
  /**
   * Schema and parent are the same object, so a table with no parent has no schema.
   */
  @Override
  @Nullable
  default PgSchema getSchema() {
    return getParent();
  }
  @Nullable
  @Override
  PgSchema getParent();
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull PgLocalTable> getParentFamily() {
    return null;
  }
  /**
   * Columns sit in a positioning family, while the other child collections declared here use
   * naming families.
   */
  @Override
  @NotNull
  ModPositioningNamingFamily<? extends @NotNull PgLocalTableColumn> getColumns();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgIndex> getIndices();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgKey> getKeys();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgForeignKey> getForeignKeys();
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgCheck> getChecks();
  /**
   * Security policies use a plain naming family rather than a naming-identifying one, unlike the
   * indices, keys and checks.
   */
  @NotNull
  ModNamingFamily<? extends @NotNull PgSecurityPolicy> getSecurityPolicies();
  /**
   * The access method can only be set through its id; getAccessMethod is the reference read and
   * may return null.
   */
  long getAccessMethodId();
  @Nullable
  PgAccessMethod getAccessMethod();
  void setAccessMethodId(long accessMethodId);

  ModNamingIdentifyingFamily<? extends PgRule> getRules();
  ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers();
}
