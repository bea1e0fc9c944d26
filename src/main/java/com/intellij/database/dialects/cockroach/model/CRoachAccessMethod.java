package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAccessMethod;

/** An access method of a CockroachDB database. */
public interface CRoachAccessMethod extends PgGPlumBaseAccessMethod {
}
