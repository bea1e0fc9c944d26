// Stand-in for the diagram plug-in's DiagramColorManagerBase: only what this project calls (edges in the default colour).
package com.intellij.diagram;

import java.awt.Color;

public class DiagramColorManagerBase extends DiagramColorManager {
  public Color getEdgeColor(DiagramBuilder builder, DiagramEdge edge) {
    return DiagramColors.DEFAULT_EDGE.getDefaultColor();
  }
}
