/*
 * PostgreSQL operator family; every member comes from the shared base type.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorFamily;

public interface PgOperatorFamily extends PgGPlumBaseOperatorFamily {
}
