// Stand-in for the IDE platform's ArtifactProblemsHolder: only what this project calls.
package com.intellij.packaging.ui;

import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

import java.util.List;

public interface ArtifactProblemsHolder {
  PackagingElementResolvingContext getContext();

  void registerWarning(String message, String problemTypeId, List<PackagingElement<?>> pathToPlace, ArtifactProblemQuickFix... quickFixes);
}
