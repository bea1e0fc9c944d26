/*
 * PostgreSQL tablespace, listed by PgRoot.getTablespaces; every member comes from the shared base.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;

public interface PgTablespace extends PgGPlumBaseTablespace {
}
