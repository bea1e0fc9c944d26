/*
 * Models a check constraint on a table. The table and the major object both resolve through the
 * parent link. The schema accessor is narrowed to this dialect's schema type but left without a
 * default.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseCheck extends PgGPlumBaseConstraint, BasicModCheck {
  @Override
  default @Nullable PgGPlumBaseTable getTable() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseTable getParent();

  /**
   * Delegates to getTable, which delegates to getParent, so all three return the same object.
   */
  @Override
  default @Nullable PgGPlumBaseTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseCheck> getParentFamily() {
    return null;
  }

  /**
   * Unlike the table, the schema has no default here, so each implementation supplies it.
   */
  @Override
  @Nullable PgGPlumBaseSchema getSchema();
}
