package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAggregateArgument;

/** An argument of a PostgreSQL aggregate. */
public interface PgAggregateArgument extends PgGPlumBaseAggregateArgument {
}
