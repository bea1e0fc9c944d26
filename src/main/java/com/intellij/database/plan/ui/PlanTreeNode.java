/*
 * Mirrors a plan node and all its descendants as Swing tree nodes, building the whole subtree
 * once, when the root is constructed.
 */
package com.intellij.database.plan.ui;

import com.intellij.database.plan.PlanModel;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the plan tree: one plan node.
 */
public class PlanTreeNode extends DefaultMutableTreeNode {
  public PlanTreeNode(@NotNull PlanModel.GenericNode node) {
    super(node);
    // Children are copied as they are now, so children added to the plan node later do not appear
    // here.
    for (PlanModel.GenericNode child : node.getChildren()) {
      add(new PlanTreeNode(child));
    }
  }

  @NotNull
  public PlanModel.GenericNode getNode() {
    // The cast holds because the constructor stores the plan node as the user object.
    return (PlanModel.GenericNode)getUserObject();
  }
}
