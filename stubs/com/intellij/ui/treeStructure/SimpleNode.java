// Stand-in for the IDE platform's SimpleNode: only what this project calls.
package com.intellij.ui.treeStructure;

import com.intellij.ide.projectView.PresentationData;

/**
 * A tree node that keeps its parent and a presentation.
 */
public abstract class SimpleNode {
  public static final SimpleNode[] NO_CHILDREN = new SimpleNode[0];
  private final SimpleNode myParent;
  private final PresentationData myPresentation = new PresentationData();

  protected SimpleNode(SimpleNode parent) {
    myParent = parent;
  }

  public abstract SimpleNode[] getChildren();

  public SimpleNode getParent() {
    return myParent;
  }

  public final PresentationData getPresentation() {
    return myPresentation;
  }

  protected void doUpdate() {
  }
}
