/*
 * Describes a CockroachDB schema for the database model, on top of the Postgres-family base
 * schema. Each kind of schema object is reached through its own modifiable family typed to a
 * CockroachDB interface. The schema also carries a long state number with a setter, and a flag for
 * whether it has children.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;

/** A schema of a CockroachDB database. */
public interface CRoachSchema extends PgGPlumBaseSchema {
  @NotNull ModNamingIdentifyingFamily<? extends CRoachLocalTable> getTables();

  long getStateNumber();
  void setStateNumber(long stateNumber);
  ModNamingIdentifyingFamily<? extends CRoachSequence> getSequences();
  ModNamingIdentifyingFamily<? extends CRoachDefType> getDefTypes();
  ModNamingIdentifyingFamily<? extends CRoachForeignTable> getForeignTables();
  ModNamingIdentifyingFamily<? extends CRoachView> getViews();
  ModNamingIdentifyingFamily<? extends CRoachMatView> getMatViews();
  ModNamingIdentifyingFamily<? extends CRoachRoutine> getRoutines();
  ModNamingIdentifyingFamily<? extends CRoachAggregate> getAggregates();
  ModNamingIdentifyingFamily<? extends CRoachOperator> getOperators();
  ModNamingIdentifyingFamily<? extends CRoachCollation> getCollations();
  ModNamingIdentifyingFamily<? extends CRoachOperatorFamily> getOperatorFamilies();
  ModNamingIdentifyingFamily<? extends CRoachOperatorClass> getOperatorClasses();
  boolean hasChildren();
}
