// Stand-in for the IDE platform's PackagingElementResolvingContext: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.facet.FacetsProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

public interface PackagingElementResolvingContext {
  Project getProject();

  ModulesProvider getModulesProvider();

  FacetsProvider getFacetsProvider();

  default com.intellij.packaging.artifacts.ArtifactModel getArtifactModel() {
    return com.intellij.packaging.artifacts.ArtifactManager.getInstance(getProject());
  }
}
