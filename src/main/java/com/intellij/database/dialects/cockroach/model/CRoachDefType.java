package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;

public interface CRoachDefType extends PgGPlumBaseDefType {
  long getStateNumber();
  void setStateNumber(long value);

  @NotNull ModNamingIdentifyingFamily<? extends CRoachDefTypeCheck> getChecks();
}
