/*
 * Adds to the platform's diagram edge the kind of CDI dependency it stands for, fixed at
 * construction.
 */
package com.intellij.cdi.diagram.edges;

import com.intellij.diagram.DiagramEdgeBase;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramRelationshipInfo;

import org.jetbrains.annotations.NotNull;

/**
 * An edge of the CDI diagram, of one dependency type.
 */
public class CdiDiagramEdge<T> extends DiagramEdgeBase<T> {
  /**
   * Set once in the constructor and never null.
   */
  private final CdiDependencyType myDependencyType;

  public CdiDiagramEdge(@NotNull DiagramNode<T> source, @NotNull DiagramNode<T> target, @NotNull DiagramRelationshipInfo relationship,
                        @NotNull CdiDependencyType dependencyType) {
    super(source, target, relationship);
    myDependencyType = dependencyType;
  }

  public @NotNull CdiDependencyType getDependencyType() {
    return myDependencyType;
  }
}
