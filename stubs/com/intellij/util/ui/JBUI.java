// Stand-in for the IDE platform's JBUI: only what this project calls.
package com.intellij.util.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JBUI {
  private JBUI() {
  }

  /**
   * Plain insets here; the platform JBUI gives insets scaled to the UI.
   */
  public static java.awt.Insets insets(int top, int left, int bottom, int right) {
    return new java.awt.Insets(top, left, bottom, right);
  }

  /**
   * Returns the value as it is; the platform JBUI multiplies it by the UI scale factor.
   */
  public static int scale(int i) {
    return i;
  }

  public static java.awt.Insets emptyInsets() {
    return new java.awt.Insets(0, 0, 0, 0);
  }

  public static final class Borders {
    private Borders() {
    }

    public static Border empty(int topAndBottom, int leftAndRight) {
      return BorderFactory.createEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
    }

    public static Border empty(int offsets) {
      return BorderFactory.createEmptyBorder(offsets, offsets, offsets, offsets);
    }

    public static Border empty() {
      return BorderFactory.createEmptyBorder();
    }

    public static Border emptyRight(int offset) {
      return BorderFactory.createEmptyBorder(0, 0, 0, offset);
    }

    public static Border customLine(java.awt.Color color, int top, int left, int bottom, int right) {
      return BorderFactory.createMatteBorder(top, left, bottom, right, color);
    }
  }
}
