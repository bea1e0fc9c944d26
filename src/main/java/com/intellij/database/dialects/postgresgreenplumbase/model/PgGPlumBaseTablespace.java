package com.intellij.database.dialects.postgresgreenplumbase.model;

/** A tablespace of a PostgreSQL or Greenplum server. */
public interface PgGPlumBaseTablespace extends PgGPlumBaseCatalogObject {
}
