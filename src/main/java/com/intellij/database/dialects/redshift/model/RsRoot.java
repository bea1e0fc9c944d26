package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.util.Casing;
import org.jetbrains.annotations.NotNull;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;

/** The root of a Redshift model: its databases, users and groups. */
public interface RsRoot extends PgBaseRoot {
  ModNamingIdentifyingFamily<? extends RsDatabase> getDatabases();
  ModNamingIdentifyingFamily<? extends RsUser> getUsers();
  ModNamingIdentifyingFamily<? extends RsGroup> getGroups();
  @NotNull Casing getDefaultCasing();
  void setDefaultCasing(@NotNull Casing defaultCasing);
}
