// Stand-in for the IDE platform's SimpleTreeBuilder: only what this project calls.
package com.intellij.ui.treeStructure;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;

import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Never builds the tree: updates and expand do nothing, updates return an already-done callback,
 * and select sets a path of fresh wrapper nodes.
 */
public class SimpleTreeBuilder implements Disposable {
  private final JTree myTree;

  public SimpleTreeBuilder(JTree tree, DefaultTreeModel model, SimpleTreeStructure structure, Comparator<?> comparator) {
    myTree = tree;
  }

  public void initRootNode() {
  }

  public void updateFromRoot() {
  }

  public ActionCallback queueUpdate() {
    return done();
  }

  public ActionCallback queueUpdate(boolean withStructure) {
    return done();
  }

  public ActionCallback queueUpdateFrom(Object element, boolean forceResort, boolean updateStructure) {
    return done();
  }

  public void expand(Object element, Runnable onDone) {
  }

  /** Selects the node by its path of parents (a node that is no SimpleNode is not selected). */
  public void select(Object element) {
    if (!(element instanceof SimpleNode node)) return;
    java.util.LinkedList<Object> path = new java.util.LinkedList<>();
    for (SimpleNode n = node; n != null; n = n.getParent()) path.addFirst(new javax.swing.tree.DefaultMutableTreeNode(n));
    myTree.setSelectionPath(new javax.swing.tree.TreePath(path.toArray()));
  }

  private static ActionCallback done() {
    ActionCallback callback = new ActionCallback();
    callback.setDone();
    return callback;
  }

  @Override
  public void dispose() {
  }
}
