// Stand-in for the IDE platform's FacetManager: a module has no facets unless the host gives it a facet manager.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

public abstract class FacetManager {
  private static final FacetManager EMPTY = new FacetManager() {};

  public static FacetManager getInstance(Module module) {
    FacetManager manager = module.getService(FacetManager.class);
    return manager != null ? manager : EMPTY;
  }

  public <F> F getFacetByType(FacetTypeId<F> typeId) {
    return null;
  }

  public <F> java.util.Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
    return java.util.List.of();
  }

  public Facet<?>[] getAllFacets() {
    return new Facet<?>[0];
  }

  /** Adds a facet of the type to the module; the host keeps the facets, so none is added here. */
  public <F extends Facet, C> F addFacet(FacetType<F, C> type, String name, Facet underlying) {
    return null;
  }
}
