/*
 * PostgreSQL user mapping; every member comes from the shared base type.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseUserMapping;

public interface PgUserMapping extends PgGPlumBaseUserMapping {
}
