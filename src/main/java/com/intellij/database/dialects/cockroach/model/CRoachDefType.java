package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;

/**
 * A defined type of a CockroachDB schema, with a state number and checks.
 */
public interface CRoachDefType extends PgGPlumBaseDefType {
  long getStateNumber();
  void setStateNumber(long value);

  /** The type's checks; the model's classes keep them under one of the two names, the other reads the same family. */
  default @NotNull ModNamingIdentifyingFamily<? extends CRoachDefTypeCheck> getChecks() { return getChecks_2(); }

  /**
   * Each default calls the other, so an implementing class must override at least one of them;
   * otherwise either call recurses without end.
   */
  @Override
  default @NotNull ModNamingIdentifyingFamily<? extends CRoachDefTypeCheck> getChecks_2() { return getChecks(); }
}
