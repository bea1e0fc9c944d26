/*
 * Root of a PostgreSQL model, returned by PgModel.getRoot; it holds databases, roles and
 * tablespaces as naming-identifying families, plus a default casing.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.util.Casing;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot;

/** The root of a PostgreSQL model. */
public interface PgRoot extends PgGPlumBaseRoot {

  ModNamingIdentifyingFamily<? extends PgDatabase> getDatabases();
  ModNamingIdentifyingFamily<? extends PgRole> getRoles();
  ModNamingIdentifyingFamily<? extends PgTablespace> getTablespaces();
  Casing getDefaultCasing();
  void setDefaultCasing(Casing defaultCasing);
}
