/*
 * Narrows the shared root to Redshift. Databases, users and groups are kept in families that both
 * name and identify their members, beside a default casing that may not be null. Grants are fixed
 * to an empty set by default methods.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.util.Casing;
import org.jetbrains.annotations.NotNull;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.model.properties.Grants;

/** The root of a Redshift model: its databases, users and groups. */
public interface RsRoot extends PgBaseRoot {
  /** A Redshift root holds no grants of its own. */
  @Override
  default Grants<PgObjectGrant> getGrants() { return PgObjectGrantController.INSTANCE.getNoGrants(); }
  /**
   * Drops any grants it is given, so getGrants still answers no grants after a set.
   */
  @Override
  default void setGrants(Grants<PgObjectGrant> grants) { }
  ModNamingIdentifyingFamily<? extends RsDatabase> getDatabases();
  ModNamingIdentifyingFamily<? extends RsUser> getUsers();
  ModNamingIdentifyingFamily<? extends RsGroup> getGroups();
  @NotNull Casing getDefaultCasing();
  void setDefaultCasing(@NotNull Casing defaultCasing);
}
