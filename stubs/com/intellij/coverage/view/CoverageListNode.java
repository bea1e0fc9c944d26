// Stand-in for the IDE platform's CoverageListNode: a folder or file of the coverage tree.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A tree node over a folder or file; a folder's children are its subfolder nodes, then its file
 * nodes, and any other value has none.
 */
public class CoverageListNode extends AbstractTreeNode<PsiNamedElement> {
  protected final CoverageSuitesBundle myBundle;
  protected final CoverageViewManager.StateBean myStateBean;

  public CoverageListNode(Project project, PsiNamedElement classOrPackage, CoverageSuitesBundle bundle,
                          CoverageViewManager.StateBean stateBean) {
    super(project, classOrPackage);
    myBundle = bundle;
    myStateBean = stateBean;
  }

  /** A folder's subfolders and files. */
  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() {
    List<CoverageListNode> children = new ArrayList<>();
    if (getValue() instanceof PsiDirectory directory) {
      for (PsiDirectory subdirectory : directory.getSubdirectories()) {
        children.add(new CoverageListNode(getProject(), subdirectory, myBundle, myStateBean));
      }
      for (PsiNamedElement file : directory.getFiles()) {
        children.add(new CoverageListNode(getProject(), file, myBundle, myStateBean));
      }
    }
    return children;
  }
}
