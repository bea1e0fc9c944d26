/*
 * Marks a check of a PostgreSQL defined type, adding no members.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefTypeCheck;

public interface PgDefTypeCheck extends PgGPlumBaseDefTypeCheck {
}
