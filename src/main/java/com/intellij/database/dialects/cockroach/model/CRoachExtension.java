package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseExtension;

/** An extension of a CockroachDB database. */
public interface CRoachExtension extends PgGPlumBaseExtension {
}
