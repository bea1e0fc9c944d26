/*
 * Marks an attribute of a PostgreSQL defined type, adding no members.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefTypeAttribute;

public interface PgDefTypeAttribute extends PgGPlumBaseDefTypeAttribute {
}
