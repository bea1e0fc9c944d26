// Stand-in for the IDE platform's AbstractTreeNode: only what this project calls.
package com.intellij.ide.util.treeView;

public abstract class AbstractTreeNode<T> {
  private final com.intellij.openapi.project.Project myProject;
  private final T myValue;

  protected AbstractTreeNode() {
    this(null, null);
  }

  protected AbstractTreeNode(com.intellij.openapi.project.Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myProject;
  }

  public T getValue() {
    return myValue;
  }

  /** The name shown for the node: the value's name. */
  public String getName() {
    return myValue instanceof com.intellij.psi.PsiNamedElement named ? named.getName() : String.valueOf(myValue);
  }

  /**
   * Empty here, while the platform declares this abstract for each node to fill.
   */
  public java.util.Collection<? extends AbstractTreeNode<?>> getChildren() {
    return java.util.List.of();
  }

  protected void update(com.intellij.ide.projectView.PresentationData presentation) {
  }
}
