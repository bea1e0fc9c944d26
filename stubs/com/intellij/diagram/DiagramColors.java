// Stand-in for the diagram plug-in's DiagramColors: only what this project calls.
package com.intellij.diagram;

import java.awt.Color;

public final class DiagramColors {
  /** A colour of the diagram scheme, by its default. */
  public static final class Key {
    private final Color myDefaultColor;

    Key(Color defaultColor) { myDefaultColor = defaultColor; }

    public Color getDefaultColor() { return myDefaultColor; }
  }

  public static final Key DEFAULT_EDGE = new Key(Color.GRAY);
}
