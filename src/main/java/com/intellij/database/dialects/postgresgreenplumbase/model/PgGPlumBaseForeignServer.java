package com.intellij.database.dialects.postgresgreenplumbase.model;

/** A foreign server of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseForeignServer extends PgGPlumBaseCatalogObject {
}
