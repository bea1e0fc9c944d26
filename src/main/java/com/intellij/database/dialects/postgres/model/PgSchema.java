package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;

/** A schema of a PostgreSQL database. */
public interface PgSchema extends PgGPlumBaseSchema {
  @NotNull ModNamingIdentifyingFamily<? extends PgLocalTable> getTables();
}
