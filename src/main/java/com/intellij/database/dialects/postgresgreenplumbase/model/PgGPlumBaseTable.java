/*
 * Adds checks and links, by id, to ancestor and successor tables for a table that is both stored
 * and table-like.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import java.util.Arrays;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;
import java.util.Set;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;

/** A table of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseTable extends PgGPlumBaseLikeStoredTable, BasicModTable, PgGPlumBaseLikeMatTable {
  @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseCheck> getChecks();

  /**
   * Defaults return null rather than empty collections and the setters drop the value, so callers
   * must check for null unless the implementation overrides them; ancestors are an ordered list,
   * successors a set.
   */
  default List<Long> getAncestorIds() { return null; }
  default Set<Long> getSuccessorIds() { return null; }
  default void setAncestorIds(List<Long> value) { }
  default void setSuccessorIds(Set<Long> value) { }

  default void setAncestorIds(Long... values) { setAncestorIds(Arrays.asList(values)); }
}
