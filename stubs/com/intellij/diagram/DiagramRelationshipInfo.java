// Stand-in for the diagram plug-in's DiagramRelationshipInfo: only what this project calls.
package com.intellij.diagram;

import java.awt.Polygon;
import java.awt.Shape;

public interface DiagramRelationshipInfo {
  Shape DELTA = new Polygon(new int[]{0, -8, 8}, new int[]{0, 12, 12}, 3);

  String getLabel();

  Shape getStartArrow();
}
