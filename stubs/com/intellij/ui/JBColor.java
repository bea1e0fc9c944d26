// Stand-in for the IDE platform's JBColor: only what this project calls.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor RED = new JBColor(Color.RED, Color.RED);

  public JBColor(Color regular, Color dark) {
    // The dark color is ignored; the platform uses it under dark themes.
    super(regular.getRGB(), true);
  }

  public JBColor(int rgb) {
    super(rgb);
  }

  public static Color border() {
    return new JBColor(0xD1D1D1);
  }
}
