// Stand-in for the diagram plug-in's DiagramNode: only what this project calls.
package com.intellij.diagram;

public interface DiagramNode<T> {
  T getIdentifyingElement();

  default String getTooltip() {
    return null;
  }

  /** A node keeps no data unless its class does (as DiagramNodeBase does). */
  default <V> V getUserData(com.intellij.openapi.util.Key<V> key) {
    return null;
  }

  default <V> void putUserData(com.intellij.openapi.util.Key<V> key, V value) {
  }
}
