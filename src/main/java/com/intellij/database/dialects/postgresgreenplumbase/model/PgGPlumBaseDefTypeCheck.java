package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModNamedElement;

/** A check of a PostgreSQL or Greenplum domain. */
public interface PgGPlumBaseDefTypeCheck extends BasicModNamedElement, PgGPlumBaseCatalogObject {

  /**
   * By default no predicate is kept: it reads as null, and setting it does nothing.
   */
  default String getPredicate() { return null; }
  default void setPredicate(String predicate) { }
}
