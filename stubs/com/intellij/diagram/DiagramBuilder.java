// Stand-in for the diagram plug-in's DiagramBuilder: only what this project calls.
package com.intellij.diagram;

public interface DiagramBuilder {
  default DiagramPresentationModel getPresentationModel() {
    return new DiagramPresentationModel() {};
  }

  default DiagramDataModel<?> getDataModel() {
    return null;
  }
}
