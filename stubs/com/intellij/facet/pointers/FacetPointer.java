// Stand-in for the IDE platform's FacetPointer: only what this project calls.
package com.intellij.facet.pointers;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

/** Points at a facet by "module/type/name"; the facet is looked up through the given providers. */
public class FacetPointer<F extends Facet> {
  private final Project myProject;
  private final String myId;
  private final F myFacet;

  FacetPointer(Project project, String id, F facet) {
    myProject = project;
    myId = id;
    myFacet = facet;
  }

  public Project getProject() {
    return myProject;
  }

  public String getId() {
    return myId;
  }

  /**
   * This is only the facet given at creation, so a pointer made from an id gives null, while the
   * platform looks the facet up.
   */
  public F getFacet() {
    return myFacet;
  }

  public String getModuleName() {
    return myId.substring(0, myId.indexOf('/'));
  }

  public String getFacetTypeId() {
    return myId.substring(myId.indexOf('/') + 1, myId.lastIndexOf('/'));
  }

  public String getFacetName() {
    return myId.substring(myId.lastIndexOf('/') + 1);
  }

  @SuppressWarnings("unchecked")
  public F findFacet(ModulesProvider modulesProvider, FacetsProvider facetsProvider) {
    for (Module module : modulesProvider.getModules()) {
      if (!getModuleName().equals(module.getName())) continue;
      for (Facet<?> facet : facetsProvider.getAllFacets(module)) {
        if (myId.equals(FacetPointersManager.constructId(facet))) return (F)facet;
      }
    }
    return null;
  }
}
