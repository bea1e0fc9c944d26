package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeStoredTable;

/** A PostgreSQL table-like object with stored rows. */
public interface PgLikeStoredTable extends PgGPlumBaseLikeStoredTable {
}
