/*
 * Models a database as a node whose parent is the root. It narrows each child collection it
 * exposes (schemas, foreign data wrappers, extensions, languages, event triggers and access
 * methods) to its Postgres element type.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgDatabase extends PgGPlumBaseDatabase {
  /**
   * Root and parent are one object, so getRoot returns null whenever the database has no parent.
   */
  @Override
  @Nullable
  default PgRoot getRoot() {
    return getParent();
  }

  @Nullable
  @Override
  PgRoot getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull PgDatabase> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgSchema> getSchemas();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgForeignDataWrapper> getForeignDataWrappers();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgExtension> getExtensions();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgLanguage> getLanguages();

  /**
   * Holds PgEventTrigger elements, whose getDatabase in turn returns their PgDatabase parent.
   */
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgEventTrigger> getEventTriggers();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull PgAccessMethod> getAccessMethods();
}
