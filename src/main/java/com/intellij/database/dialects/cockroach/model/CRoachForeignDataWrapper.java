package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignDataWrapper;

/** A foreign data wrapper of a CockroachDB database. */
public interface CRoachForeignDataWrapper extends PgGPlumBaseForeignDataWrapper {
}
