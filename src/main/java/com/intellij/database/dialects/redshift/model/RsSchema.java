/*
 * Lists what a schema holds: defined types, tables, views, routines, aggregates and operators,
 * each in its own family of named, identified members. None of these families may be null. A state
 * number and a check for children come with them.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema;

/** A schema of a Redshift database. */
public interface RsSchema extends PgBaseSchema {
  @NotNull ModNamingIdentifyingFamily<? extends RsDefType> getDefTypes();
  @NotNull ModNamingIdentifyingFamily<? extends RsTable> getTables();
  @NotNull ModNamingIdentifyingFamily<? extends RsView> getViews();
  @NotNull ModNamingIdentifyingFamily<? extends RsRoutine> getRoutines();
  @NotNull ModNamingIdentifyingFamily<? extends RsAggregate> getAggregates();
  @NotNull ModNamingIdentifyingFamily<? extends RsOperator> getOperators();
  boolean hasChildren();
  long getStateNumber();
  void setStateNumber(long stateNumber);
}
