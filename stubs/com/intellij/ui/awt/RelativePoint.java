// Stand-in for the IDE platform's RelativePoint: only what this project calls.
package com.intellij.ui.awt;

import java.awt.Point;

public class RelativePoint {
  private final Point myScreenPoint;

  public RelativePoint(java.awt.event.MouseEvent event) {
    this(event.getLocationOnScreen());
  }

  public RelativePoint(Point screenPoint) {
    myScreenPoint = screenPoint;
  }
}
