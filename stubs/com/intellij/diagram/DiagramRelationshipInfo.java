// Stand-in for the diagram plug-in's DiagramRelationshipInfo: only what this project calls.
package com.intellij.diagram;

import java.awt.Polygon;
import java.awt.Shape;

public interface DiagramRelationshipInfo {
  Shape DELTA = new Polygon(new int[]{0, -8, 8}, new int[]{0, 12, 12}, 3);
  Shape WHITE_DELTA = new Polygon(new int[]{0, -8, 8}, new int[]{0, 12, 12}, 3);
  Shape STANDARD = new Polygon(new int[]{0, -6, 6}, new int[]{0, 10, 10}, 3);
  Shape DIAMOND = new Polygon(new int[]{0, -6, 0, 6}, new int[]{0, 8, 16, 8}, 4);
  Shape NONE = new Polygon();

  String getLabel();

  Shape getStartArrow();
}
