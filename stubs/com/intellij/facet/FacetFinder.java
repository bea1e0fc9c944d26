// Stand-in for the IDE platform's FacetFinder: only what this project calls.
package com.intellij.facet;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

public abstract class FacetFinder {
  public static FacetFinder getInstance(Project project) {
    FacetFinder finder = project.getService(FacetFinder.class);
    return finder != null ? finder : new FacetFinder() {};
  }

  /** What changes whenever a facet of the type is added or removed; nothing is tracked under this stand-in. */
  public <F extends Facet<?>> ModificationTracker getAllFacetsOfTypeModificationTracker(FacetTypeId<F> type) {
    return ModificationTracker.NEVER_CHANGED;
  }
}
