/*
 * Adds a startup time, held as a long, to the model root; by default it reads 0 and writes are
 * dropped, so only an overriding implementation keeps it.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;

/** The root of a PostgreSQL or Greenplum model. */
public interface PgGPlumBaseRoot extends PgBaseRoot {

  default long getStartupTime() { return 0; }
  default void setStartupTime(long startupTime) { }

  BasicMetaPropertyId<Long> STARTUP_TIME = BasicMetaPropertyId.create("StartupTime", PropertyConverter.T_LONG);
}
