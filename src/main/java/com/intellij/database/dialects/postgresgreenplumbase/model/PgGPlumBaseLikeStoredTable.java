package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModLikeTable;
import com.intellij.database.model.basic.BasicModSchemaObject;

/** A table-like object with stored rows: a table or a materialized view. */
public interface PgGPlumBaseLikeStoredTable extends PgGPlumBaseCatalogObject, BasicModLikeTable, BasicModSchemaObject {
}
