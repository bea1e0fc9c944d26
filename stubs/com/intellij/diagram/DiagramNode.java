// Stand-in for the diagram plug-in's DiagramNode: only what this project calls.
package com.intellij.diagram;

public interface DiagramNode<T> {
  T getIdentifyingElement();

  default String getTooltip() {
    return null;
  }
}
