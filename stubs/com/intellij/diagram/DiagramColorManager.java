// Stand-in for the diagram plug-in's DiagramColorManager: only what this project calls (the plain node colours).
package com.intellij.diagram;

import java.awt.Color;

public class DiagramColorManager {
  public static final Color NODE_BACKGROUND = new Color(0xF7F7F7);
  public static final Color NODE_HEADER_BACKGROUND = new Color(0xE4E4E4);

  public Color getNodeBackground(DiagramBuilder builder, DiagramNode node, Object element, boolean selected) {
    return NODE_BACKGROUND;
  }

  public Color getNodeHeaderBackground(DiagramBuilder builder, DiagramNode node, Object element) {
    return NODE_HEADER_BACKGROUND;
  }
}
