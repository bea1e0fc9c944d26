package com.intellij.persistence.facet;

import com.intellij.psi.util.PropertyMemberType;

/**
 * The defaults a persistence unit gives its mapped classes (from the unit's mapping files' unit defaults).
 */
public interface PersistencePackageDefaults {
  /** Default access of the unit's classes, null when the unit sets none. */
  PropertyMemberType getAccess();

  /**
   * Default catalog of the unit's tables, from the same unit defaults as the access.
   */
  String getCatalog();

  String getSchema();
}
