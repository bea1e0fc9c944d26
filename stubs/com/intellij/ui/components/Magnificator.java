// Stand-in for the IDE platform's Magnificator: only what this project calls.
package com.intellij.ui.components;

import java.awt.Point;

public interface Magnificator {
  /** Scales the view about the point and gives where that point is then. */
  Point magnify(double scale, Point at);
}
