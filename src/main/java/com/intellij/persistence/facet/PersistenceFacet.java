package com.intellij.persistence.facet;

import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;

import java.util.List;

/**
 * A module's persistence support: its persistence units, their mappings and defaults.
 */
public interface PersistenceFacet {
  List<? extends PersistencePackage> getPersistenceUnits();

  /** The unit's mappings: its mapping files and annotated classes together. */
  PersistenceMappings getEntityMappings(PersistencePackage unit);

  PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit);
}
