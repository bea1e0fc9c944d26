package com.intellij.jpa.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.descriptors.ConfigFileContainer;

import org.jetbrains.annotations.Nullable;

/**
 * A module's JPA support: its persistence.xml descriptors and the units and mappings they declare.
 */
public abstract class JpaFacet extends Facet<JpaFacetConfiguration> implements PersistenceFacet {
  /**
   * The facet type id that getInstance looks up.
   */
  public static final FacetTypeId<JpaFacet> ID = new FacetTypeId<>("jpa");

  protected JpaFacet(FacetType facetType, Module module, String name, JpaFacetConfiguration configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  @Nullable
  public static JpaFacetType getJpaFacetType() {
    // Null when no JPA facet type is available.
    return JpaFacetType.getInstance();
  }

  public static JpaFacet getInstance(Module module) {
    // Null when the module has no JPA facet.
    return FacetManager.getInstance(module).getFacetByType(ID);
  }

  public abstract ConfigFileContainer getDescriptorsContainer();

  /** The root of the facet's first persistence.xml, null when it has none or it cannot be read. */
  @Nullable
  public abstract Persistence getPersistenceRoot();

  /** The roots of all the facet's persistence.xml files seen as one, null when there are none. */
  @Nullable
  public abstract Persistence getMergedPersistenceRoot();

  /** The id of the data source the unit is mapped to in the facet settings, null when it has none. */
  @Nullable
  public abstract String getDataSourceId(PersistencePackage unit);
}
