package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModSchemaObject;

/** An operator family of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseOperatorFamily extends PgGPlumBaseCatalogObject, BasicModSchemaObject, PgGPlumBaseOperatorAmHolder {
}
