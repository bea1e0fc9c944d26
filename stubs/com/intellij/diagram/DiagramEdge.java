// Stand-in for the diagram plug-in's DiagramEdge: only what this project calls.
package com.intellij.diagram;

public interface DiagramEdge<T> {
  DiagramNode<T> getSource();

  DiagramNode<T> getTarget();

  DiagramRelationshipInfo getRelationship();
}
