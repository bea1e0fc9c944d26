/*
 * A CockroachDB user mapping, adding nothing to the Postgres-family base.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseUserMapping;

public interface CRoachUserMapping extends PgGPlumBaseUserMapping {
}
