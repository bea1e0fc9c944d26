/*
 * Describes the root of a CockroachDB model, holding databases, roles and tablespaces as named and
 * identified families, and a default casing.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.util.Casing;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot;

/** The root of a CockroachDB model. */
public interface CRoachRoot extends PgGPlumBaseRoot {

  ModNamingIdentifyingFamily<? extends CRoachDatabase> getDatabases();
  ModNamingIdentifyingFamily<? extends CRoachRole> getRoles();
  ModNamingIdentifyingFamily<? extends CRoachTablespace> getTablespaces();
  /**
   * The default casing is read and replaced on the root itself.
   */
  Casing getDefaultCasing();
  void setDefaultCasing(Casing defaultCasing);
}
