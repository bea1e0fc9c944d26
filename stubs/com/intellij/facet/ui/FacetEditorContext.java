// Stand-in for the IDE platform's FacetEditorContext (what a facet's settings editor works on): only what this project calls.
package com.intellij.facet.ui;

import com.intellij.openapi.roots.ModuleRootModel;

public interface FacetEditorContext {
  /** Whether the facet is being added (not yet saved). */
  boolean isNewFacet();

  ModuleRootModel getRootModel();

  default com.intellij.facet.Facet<?> getFacet() {
    return null;
  }
}
