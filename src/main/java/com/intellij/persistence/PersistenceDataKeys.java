package com.intellij.persistence;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

/**
 * The keys under which persistence actions find the facet and the unit they work on.
 */
public interface PersistenceDataKeys {
  /**
   * The facet an action works on.
   */
  DataKey<PersistenceFacet> PERSISTENCE_FACET = DataKey.create("PERSISTENCE_FACET");
  /**
   * The persistence unit an action works on.
   */
  DataKey<PersistencePackage> PERSISTENCE_UNIT = DataKey.create("PERSISTENCE_UNIT");
  /** The unit the user works in (selected or containing the selection), when there is one. */
  DataKey<PersistencePackage> PERSISTENCE_UNIT_CONTEXT = DataKey.create("PERSISTENCE_UNIT_CONTEXT");
  /** The facet the user works in, when the selection is the facet itself. */
  DataKey<PersistenceFacet> PERSISTENCE_FACET_CONTEXT = DataKey.create("PERSISTENCE_FACET_CONTEXT");
}
