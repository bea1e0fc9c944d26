// Stand-in for the IDE platform's CoverageViewExtension: only what this project calls.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

import java.util.List;

/**
 * Keeps the project, suites bundle and view state that subclasses build the coverage tree from.
 */
public abstract class CoverageViewExtension {
  protected final Project myProject;
  protected final CoverageSuitesBundle mySuitesBundle;
  protected final CoverageViewManager.StateBean myStateBean;

  public CoverageViewExtension(Project project, CoverageSuitesBundle suitesBundle, CoverageViewManager.StateBean stateBean) {
    myProject = project;
    mySuitesBundle = suitesBundle;
    myStateBean = stateBean;
  }

  public abstract AbstractTreeNode createRootNode();

  public abstract List<AbstractTreeNode<?>> getChildrenNodes(AbstractTreeNode node);
}
