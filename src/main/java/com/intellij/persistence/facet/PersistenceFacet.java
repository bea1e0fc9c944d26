package com.intellij.persistence.facet;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.descriptors.ConfigFile;

import java.util.List;

/**
 * A module's persistence support: its persistence units, their mappings and defaults.
 */
public interface PersistenceFacet {
  /**
   * The units the facet declares; the other per-unit methods take one of these as their argument.
   */
  List<? extends PersistencePackage> getPersistenceUnits();

  /** The unit's mappings: its mapping files and annotated classes together. */
  PersistenceMappings getEntityMappings(PersistencePackage unit);

  /**
   * The defaults the unit's mapping files set for its classes.
   */
  PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit);

  /** What changes whenever the facet's configuration changes. */
  ModificationTracker getModificationTracker();

  /** The mappings made by the annotated classes of the module, null when the facet reads no annotations. */
  PersistenceMappings getAnnotationEntityMappings();

  /** The facet's descriptor files (persistence.xml and mapping files). */
  ConfigFile[] getDescriptors();

  /** The module of the facet. */
  default com.intellij.openapi.module.Module getModule() {
    // The default gives no module, so callers have to handle null.
    return null;
  }

  /** The query language of the facet's queries; null for the plain one. */
  default com.intellij.lang.Language getQlLanguage() {
    return null;
  }

  /** The id of the data source the unit works on; null when none is set. */
  default String getDataSourceId(PersistencePackage unit) {
    return null;
  }

  /** Binds the unit to the data source; a facet that keeps no bindings ignores it. */
  default void setDataSourceId(PersistencePackage unit, String dataSourceId) {
  }

  /** The XML mapping file kinds the facet reads, with the class of their roots; in order of preference. */
  default java.util.Map<com.intellij.util.descriptors.ConfigFileMetaData, Class<? extends PersistenceMappings>> getSupportedDomMappingFormats() {
    // An empty immutable map by default: a facet with no XML mapping formats lists none, and
    // callers cannot add to it.
    return java.util.Map.of();
  }

  /** The class of the facet's persistence units. */
  default Class<? extends PersistencePackage> getPersistenceUnitClass() {
    return PersistencePackage.class;
  }

  /** The rules of the unit's model; without rules of its own a facet accepts every attribute type. */
  default com.intellij.persistence.model.validators.ModelValidator getModelValidator(PersistencePackage unit) {
    // The check returns null for every type, which counts as no complaint.
    return (typeInfo, attributeType, lobAllowed) -> null;
  }
}
