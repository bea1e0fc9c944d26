package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModKey;

import java.util.List;

/** A primary or unique key of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseKey extends PgGPlumBaseConstraint, BasicModKey {

  default List<Long> getExclusionOperatorIds() { return null; }
  default List<String> getExclusionOperatorNames() { return null; }
  default void setExclusionOperatorIds(List<Long> exclusionOperatorIds) { }
  default void setExclusionOperatorNames(List<String> exclusionOperatorNames) { }
}
