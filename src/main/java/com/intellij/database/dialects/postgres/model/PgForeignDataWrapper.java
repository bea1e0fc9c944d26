package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignDataWrapper;

/** A foreign data wrapper of a PostgreSQL database. */
public interface PgForeignDataWrapper extends PgGPlumBaseForeignDataWrapper {
}
