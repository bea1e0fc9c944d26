package com.intellij.javascript.trace.execution.events;

import com.intellij.ui.treeStructure.SimpleNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An event tree node whose children can be added and removed, in the order they were added.
 */
public abstract class NodeWithRemovableChildren extends EventTreeNode {
  /**
   * Kept in the order of adding; subclasses change the list directly as well as through addChild.
   */
  protected final List<EventTreeNode> myChildren = new ArrayList<>();

  protected NodeWithRemovableChildren(EventTreeNode parent) {
    super(parent);
  }

  @Override
  public SimpleNode @NotNull [] getChildren() {
    // Returns a new array, so changing it does not change the children.
    return myChildren.toArray(NO_CHILDREN);
  }

  protected void addChild(@NotNull EventTreeNode child) {
    myChildren.add(child);
  }

  public void removeChild(@NotNull EventTreeNode child) {
    // Removes the first equal child; a child that is not here is ignored.
    myChildren.remove(child);
  }
}
