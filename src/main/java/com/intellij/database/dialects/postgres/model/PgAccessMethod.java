package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAccessMethod;

/** An access method of a PostgreSQL database. */
public interface PgAccessMethod extends PgGPlumBaseAccessMethod {
}
