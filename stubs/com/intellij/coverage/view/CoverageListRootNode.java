// Stand-in for the IDE platform's CoverageListRootNode: the top node of the coverage tree.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;

public class CoverageListRootNode extends CoverageListNode {
  public CoverageListRootNode(Project project, PsiNamedElement classOrPackage, CoverageSuitesBundle bundle,
                              CoverageViewManager.StateBean stateBean) {
    super(project, classOrPackage, bundle, stateBean);
  }
}
