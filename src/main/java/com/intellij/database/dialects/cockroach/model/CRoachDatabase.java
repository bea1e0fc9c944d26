/*
 * Narrows the database's parent and every child family to CockroachDB types, so callers get
 * schemas, foreign data wrappers, extensions, languages and access methods of this dialect without
 * casts.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model of a CockroachDB database whose parent is the root.
 */
public interface CRoachDatabase extends PgGPlumBaseDatabase {
  /**
   * getRoot just returns the parent, so both are null together.
   */
  @Override
  @Nullable
  default CRoachRoot getRoot() {
    return getParent();
  }

  @Nullable
  @Override
  CRoachRoot getParent();

  /**
   * No parent family is given; it always returns null.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull CRoachDatabase> getParentFamily() {
    return null;
  }

  /**
   * Each child family overrides the base getter only to narrow its element type.
   */
  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachSchema> getSchemas();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachForeignDataWrapper> getForeignDataWrappers();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachExtension> getExtensions();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachLanguage> getLanguages();


  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends @NotNull CRoachAccessMethod> getAccessMethods();
}
