package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;

/**
 * A persistence unit: the set of mapped classes and mapping files one persistence context works on.
 */
public interface PersistencePackage extends CommonModelElement {
  /** The unit's provider and properties; none of either by default. */
  default com.intellij.persistence.model.helpers.PersistencePackageModelHelper getModelHelper() {
    // A new helper on every call, naming no provider.
    return new com.intellij.persistence.model.helpers.PersistencePackageModelHelper() {
      @Override
      public String getPersistenceProviderName() {
        return null;
      }

      @Override
      public java.util.Properties getPersistenceUnitProperties() {
        // A fresh empty Properties on each call, so anything a caller adds to it is not kept by
        // the unit.
        return new java.util.Properties();
      }
    };
  }

  /** The unit's name; none by default. */
  default com.intellij.util.xml.GenericValue<String> getName() {
    // The wrapper is never null; only its value is.
    return () -> null;
  }
}
