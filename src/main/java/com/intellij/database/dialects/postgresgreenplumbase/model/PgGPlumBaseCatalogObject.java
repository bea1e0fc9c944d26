package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

/** An object of the system catalog of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseCatalogObject extends BasicModNamedElement, BasicModIdentifiedElement, PgBaseCatalogObject {
}
