package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;

/** A foreign key of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseForeignKey extends PgGPlumBaseConstraint, PgBaseForeignKey {
}
