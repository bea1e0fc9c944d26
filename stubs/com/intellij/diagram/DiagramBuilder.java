// Stand-in for the diagram plug-in's DiagramBuilder: only what this project calls.
package com.intellij.diagram;

/**
 * Default methods return nothing or do nothing; the project comes from the data model, if any.
 */
public interface DiagramBuilder {
  default DiagramPresentationModel getPresentationModel() {
    return new DiagramPresentationModel() {};
  }

  default DiagramDataModel<?> getDataModel() {
    return null;
  }

  default com.intellij.openapi.project.Project getProject() {
    return getDataModel() == null ? null : getDataModel().getProject();
  }

  default void update(boolean updateData, boolean updateLayout) {
  }

  default Object getGraph() {
    return null;
  }

  default Object getNodeObject(com.intellij.openapi.graph.base.Node node) {
    return null;
  }

  default Object getEdgeObject(com.intellij.openapi.graph.base.Edge edge) {
    return null;
  }

  default void setSelected(Object element, boolean selected) {
  }
}
