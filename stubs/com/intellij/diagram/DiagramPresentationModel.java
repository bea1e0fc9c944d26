// Stand-in for the diagram plug-in's DiagramPresentationModel: only what this project calls.
package com.intellij.diagram;

public interface DiagramPresentationModel {
  default void update() {
  }
}
