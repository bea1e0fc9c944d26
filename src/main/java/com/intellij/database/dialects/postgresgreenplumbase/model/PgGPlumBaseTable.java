package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;

/** A table of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseTable extends PgGPlumBaseLikeStoredTable, BasicModTable {
  @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseCheck> getChecks();
}
