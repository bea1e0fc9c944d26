package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;

import com.intellij.database.dialects.postgres.model.PgDefType;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAccessMethodType;
import java.util.List;

/** A foreign server of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseForeignServer extends PgGPlumBaseCatalogObject, PgBaseObjectWithOwner {

  default List<String> getOptions() { return null; }
  default PgDefType getType() { return null; }
  default String getVersion() { return null; }
  default void setOptions(List<String> value) { }
  default void setType(PgAccessMethodType v) { }
  default void setVersion(String version) { }
}
