package com.intellij.database.dialects.postgresgreenplumbase.model;

/** A foreign key of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseForeignKey extends PgGPlumBaseConstraint {
}
