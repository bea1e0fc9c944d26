package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot;

/** The root of a PostgreSQL model. */
public interface PgRoot extends PgGPlumBaseRoot {
}
