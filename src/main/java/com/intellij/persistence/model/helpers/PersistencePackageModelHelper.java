package com.intellij.persistence.model.helpers;

import java.util.Properties;

/**
 * The settings of a persistence unit: its provider and its properties.
 */
public interface PersistencePackageModelHelper {
  /** The provider class the unit names; null when it names none. */
  String getPersistenceProviderName();

  /**
   * The unit's properties by name; the default unit helper returns a fresh empty set.
   */
  Properties getPersistenceUnitProperties();

  /** The unit's mapping files whose root is of the class; none by default. */
  default <T extends com.intellij.persistence.model.PersistenceMappings> java.util.List<? extends com.intellij.util.xml.GenericValue<T>> getMappingFiles(Class<T> mappingsClass) {
    // An empty immutable list by default, so callers must not add to it.
    return java.util.List.of();
  }
}
