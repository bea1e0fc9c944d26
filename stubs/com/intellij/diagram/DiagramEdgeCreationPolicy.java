// Stand-in for the diagram plug-in's DiagramEdgeCreationPolicy: only what this project calls.
package com.intellij.diagram;

public interface DiagramEdgeCreationPolicy<T> {
  boolean acceptSource(DiagramNode<T> source);

  boolean acceptTarget(DiagramNode<T> target);
}
