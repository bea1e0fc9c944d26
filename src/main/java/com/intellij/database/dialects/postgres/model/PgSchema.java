/*
 * Schema of a PostgreSQL database, grouping tables, sequences, types, views, routines, aggregates,
 * operators, collations and operator families and classes as families. PgModelHelper.getAncestors
 * walks getTables of every PgSchema in a table's database to map object ids to tables, so parent
 * tables are found in any schema.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;

/** A schema of a PostgreSQL database. */
public interface PgSchema extends PgGPlumBaseSchema {
  /**
   * Declared non-null, which lets PgModelHelper loop over it without a null check.
   */
  @NotNull ModNamingIdentifyingFamily<? extends PgLocalTable> getTables();

  long getStateNumber();
  void setStateNumber(long stateNumber);
  ModNamingIdentifyingFamily<? extends PgSequence> getSequences();
  ModNamingIdentifyingFamily<? extends PgDefType> getDefTypes();
  ModNamingIdentifyingFamily<? extends PgForeignTable> getForeignTables();
  ModNamingIdentifyingFamily<? extends PgView> getViews();
  ModNamingIdentifyingFamily<? extends PgMatView> getMatViews();
  ModNamingIdentifyingFamily<? extends PgRoutine> getRoutines();
  ModNamingIdentifyingFamily<? extends PgAggregate> getAggregates();
  ModNamingIdentifyingFamily<? extends PgOperator> getOperators();
  ModNamingIdentifyingFamily<? extends PgCollation> getCollations();
  ModNamingIdentifyingFamily<? extends PgOperatorFamily> getOperatorFamilies();
  ModNamingIdentifyingFamily<? extends PgOperatorClass> getOperatorClasses();
  boolean hasChildren();
}
