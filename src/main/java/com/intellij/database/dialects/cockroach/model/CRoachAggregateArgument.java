package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAggregateArgument;

/** An argument of a CockroachDB aggregate. */
public interface CRoachAggregateArgument extends PgGPlumBaseAggregateArgument {
}
