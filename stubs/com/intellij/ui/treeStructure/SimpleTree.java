// Stand-in for the IDE platform's SimpleTree: only what this project calls.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SimpleTree extends JTree {
  public SimpleTree() {
    super(new DefaultTreeModel(new DefaultMutableTreeNode()));
  }

  public DefaultTreeModel getBuilderModel() {
    return (DefaultTreeModel)getModel();
  }

  /** The node of the selected row: the user object of the selected tree node. */
  public SimpleNode getSelectedNode() {
    TreePath path = getSelectionPath();
    Object last = path == null ? null : path.getLastPathComponent();
    Object node = last instanceof DefaultMutableTreeNode treeNode ? treeNode.getUserObject() : last;
    return node instanceof SimpleNode simpleNode ? simpleNode : null;
  }

  /**
   * scroll is ignored here.
   */
  public void setSelectedNode(SimpleTreeBuilder builder, SimpleNode node, boolean scroll) {
    builder.select(node);
  }
}
