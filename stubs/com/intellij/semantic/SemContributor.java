// Stand-in for the IDE platform's SemContributor: only what this project calls; it registers the providers of
// semantic elements.
package com.intellij.semantic;

import com.intellij.openapi.project.Project;

public abstract class SemContributor {
  public abstract void registerSemProviders(SemRegistrar registrar, Project project);
}
