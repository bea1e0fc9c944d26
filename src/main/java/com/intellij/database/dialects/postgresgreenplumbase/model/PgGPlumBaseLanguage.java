package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseLanguage;

/** A procedural language of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseLanguage extends PgBaseLanguage, PgGPlumBaseCatalogObject {
}
