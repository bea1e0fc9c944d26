package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseOperator;

import com.intellij.database.model.basic.BasicModSchemaObject;

/** An operator of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseOperator extends PgGPlumBaseCatalogObject, BasicModSchemaObject, PgBaseOperator {
}
