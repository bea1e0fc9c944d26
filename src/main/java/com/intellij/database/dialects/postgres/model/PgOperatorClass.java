/*
 * PostgreSQL operator class; every member comes from the shared base type.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorClass;

public interface PgOperatorClass extends PgGPlumBaseOperatorClass {
}
