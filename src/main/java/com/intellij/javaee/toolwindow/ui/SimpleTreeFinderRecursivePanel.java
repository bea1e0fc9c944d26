package com.intellij.javaee.toolwindow.ui;

import com.intellij.openapi.module.Module;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.treeStructure.SimpleNode;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of the Java EE tool window over tree nodes of a module: a node's children open in the next column.
 */
public class SimpleTreeFinderRecursivePanel extends FinderRecursivePanel<SimpleNode> {
  private final Module myModule;
  private final SimpleNode[] myNodes;

  public SimpleTreeFinderRecursivePanel(FinderRecursivePanel<?> parent, Module module, SimpleNode[] nodes, String groupId) {
    super(parent.getProject(), parent, groupId);
    myModule = module;
    myNodes = nodes;
  }

  /** Whether a single node that has children is skipped, its children listed in its place. */
  protected boolean skipRootNode() {
    // Subclasses return false to always list the given nodes as they are.
    return true;
  }

  @Override
  protected @NotNull List<SimpleNode> getListItems() {
    // One node ["web" with children a, b] lists a and b; one leaf node, or two or more nodes, are
    // listed as given.
    if (skipRootNode() && myNodes.length == 1 && myNodes[0].getChildren().length > 0) return Arrays.asList(myNodes[0].getChildren());
    return Arrays.asList(myNodes);
  }

  @Override
  protected @NotNull String getItemText(@NotNull SimpleNode node) {
    String text = node.getPresentation().getPresentableText();
    // A node without text is listed with an empty label.
    return text == null ? "" : text;
  }

  @Override
  protected boolean hasChildren(@NotNull SimpleNode node) {
    return node.getChildren().length > 0;
  }

  @Override
  protected @Nullable JComponent createRightComponent(@NotNull SimpleNode node) {
    SimpleNode[] children = node.getChildren();
    // The group id is the node's class name, so columns opened from nodes of one class share a
    // group.
    return children.length == 0 ? null : new SimpleTreeFinderRecursivePanel(this, myModule, children, node.getClass().getName());
  }
}
