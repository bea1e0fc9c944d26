package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCheck;

/** A check constraint of a PostgreSQL table. */
public interface PgCheck extends PgGPlumBaseCheck {
}
