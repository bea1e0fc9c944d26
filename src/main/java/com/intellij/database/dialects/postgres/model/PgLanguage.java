package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLanguage;

/** A procedural language of a PostgreSQL database. */
public interface PgLanguage extends PgGPlumBaseLanguage {
}
