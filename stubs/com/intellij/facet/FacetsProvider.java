// Stand-in for the IDE platform's FacetsProvider: only what this project calls.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import java.util.Collection;

public interface FacetsProvider {
  Facet<?>[] getAllFacets(Module module);

  <F extends Facet<?>> Collection<F> getFacetsByType(Module module, FacetTypeId<F> type);
}
