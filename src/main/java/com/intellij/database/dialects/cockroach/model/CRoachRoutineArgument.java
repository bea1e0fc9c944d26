/*
 * Describes an argument of a CockroachDB routine, adding a variadic flag and its property id.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseArgument;

public interface CRoachRoutineArgument extends PgGPlumBaseArgument {
  boolean isVariadic();
  void setVariadic(boolean variadic);

  /**
   * Stored under the key Variadic as a boolean.
   */
  BasicMetaPropertyId<Boolean> VARIADIC = BasicMetaPropertyId.create("Variadic", PropertyConverter.T_BOOLEAN);
}
