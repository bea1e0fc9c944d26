package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.basic.BasicRoutine;

import com.intellij.database.model.basic.BasicModSchemaObject;

/** A function or procedure of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseRoutine extends PgGPlumBaseCatalogObject, BasicModSchemaObject, BasicOverloadable, BasicRoutine {
}
