// Stand-in for the IDE platform's DefaultPackagingElementResolvingContext: only what this project calls.
package com.intellij.packaging.impl.artifacts;

import com.intellij.facet.FacetsProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

public class DefaultPackagingElementResolvingContext implements PackagingElementResolvingContext {
  private final Project myProject;

  public DefaultPackagingElementResolvingContext(Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ModulesProvider getModulesProvider() {
    // Null here and in getFacetsProvider; the platform's context gives default providers for the
    // project.
    return null;
  }

  @Override
  public FacetsProvider getFacetsProvider() {
    return null;
  }
}
