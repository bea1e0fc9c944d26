/*
 * A CockroachDB tablespace, adding nothing to the Postgres-family base.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;

public interface CRoachTablespace extends PgGPlumBaseTablespace {
}
