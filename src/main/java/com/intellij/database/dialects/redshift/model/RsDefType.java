/*
 * Adds a state number, read and written as a long, to a user-defined type that has an owner.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;

/** A user-defined type of a Redshift schema. */
public interface RsDefType extends PgBaseDefType, PgBaseObjectWithOwner {
  long getStateNumber();
  void setStateNumber(long stateNumber);
}
