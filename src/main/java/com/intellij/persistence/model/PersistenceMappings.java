package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;

/**
 * The mappings of a persistence unit: a mapping file, the annotated classes, or both merged.
 */
public interface PersistenceMappings extends CommonModelElement {
  /**
   * The entities, superclasses, embeddables and listeners these mappings declare, and their
   * declared access.
   */
  PersistenceMappingsModelHelper getModelHelper();

  /** The package the mappings take class names in; a value with nothing when they name none. */
  default com.intellij.util.xml.GenericValue<?> getPackage() {
    // The wrapper is never null; only its value is, so callers check just the value.
    return () -> null;
  }
}
