package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModConstraint;

/** A constraint of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseConstraint extends PgGPlumBaseCatalogObject, BasicModConstraint {
}
