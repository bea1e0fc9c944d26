// Stand-in for the diagram plug-in's DiagramPresentationModel: only what this project calls.
package com.intellij.diagram;

public interface DiagramPresentationModel {
  default void update() {
  }

  /** The settings of the shown diagram; a fresh one each time here. */
  default Settings getSettings() {
    return new Settings();
  }

  default Object getGraphBuilder() {
    return getDiagramBuilder();
  }

  default DiagramBuilder getDiagramBuilder() {
    return null;
  }

  /** How the diagram is shown. */
  class Settings {
    private boolean myShowEdgeLabels = true;

    public void setShowEdgeLabels(boolean show) {
      myShowEdgeLabels = show;
    }
  }
}
