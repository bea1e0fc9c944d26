package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseExtension;

/** An extension of a PostgreSQL database. */
public interface PgExtension extends PgGPlumBaseExtension {
}
