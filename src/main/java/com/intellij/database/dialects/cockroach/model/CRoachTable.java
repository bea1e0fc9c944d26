package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTable;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** A table of a CockroachDB database. */
public interface CRoachTable extends CRoachLikeStoredTable, PgGPlumBaseTable {
  /** The object ids of the tables this table inherits from, in inheritance order. */
  @NotNull List<Long> getAncestorIds();
}
