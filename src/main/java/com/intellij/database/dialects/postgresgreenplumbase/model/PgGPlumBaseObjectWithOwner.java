package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;

/** An object of a PostgreSQL or Greenplum database that has an owner. */
public interface PgGPlumBaseObjectWithOwner extends PgBaseObjectWithOwner {
}
