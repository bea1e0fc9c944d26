// Stand-in for the IDE platform's FacetPointersManager: only what this project calls.
package com.intellij.facet.pointers;

import com.intellij.facet.Facet;
import com.intellij.openapi.project.Project;

public class FacetPointersManager {
  private final Project myProject;

  private FacetPointersManager(Project project) {
    myProject = project;
  }

  public static FacetPointersManager getInstance(Project project) {
    // Here each call makes a new manager, while the platform has one per project.
    return new FacetPointersManager(project);
  }

  public static String constructId(Facet<?> facet) {
    return constructId(facet.getModule().getName(), facet.getType().getStringId(), facet.getName());
  }

  public static String constructId(String moduleName, String facetTypeId, String facetName) {
    return moduleName + "/" + facetTypeId + "/" + facetName;
  }

  @SuppressWarnings("unchecked")
  public <F extends Facet> FacetPointer<F> create(Facet facet) {
    return new FacetPointer<>(myProject, constructId(facet), (F)facet);
  }

  public <F extends Facet> FacetPointer<F> create(String id) {
    return new FacetPointer<>(myProject, id, null);
  }
}
