package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutine;

/** A function or procedure of a PostgreSQL database. */
public interface PgRoutine extends PgGPlumBaseRoutine {
}
