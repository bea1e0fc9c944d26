package com.intellij.persistence.model.helpers;

import java.util.Properties;

/**
 * The settings of a persistence unit: its provider and its properties.
 */
public interface PersistencePackageModelHelper {
  /** The provider class the unit names; null when it names none. */
  String getPersistenceProviderName();

  Properties getPersistenceUnitProperties();
}
