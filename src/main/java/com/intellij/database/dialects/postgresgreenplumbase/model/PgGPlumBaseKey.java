package com.intellij.database.dialects.postgresgreenplumbase.model;

/** A primary or unique key of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseKey extends PgGPlumBaseConstraint {
}
