/*
 * Declares the model of a database: its root as a nullable parent, its schemas and languages as
 * families, and grants and an owner through the holder and owner types it extends.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModDatabase;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A database of a PostgreSQL-like server. */
public interface PgBaseDatabase extends BasicModDatabase, BasicModIdentifiedElement, PgBaseGrantsHolder, PgBaseObjectWithOwner {
  @Override
  @Nullable PgBaseRoot getParent();

  @NotNull ModNamingIdentifyingFamily<? extends PgBaseSchema> getSchemas();

  @NotNull ModNamingIdentifyingFamily<? extends PgBaseLanguage> getLanguages();

  /**
   * Defaults to zero, and the default setter drops its value.
   */
  default long getIntrospectionStateNumber() { return 0; }
  default void setIntrospectionStateNumber(long introspectionStateNumber) { }
}
