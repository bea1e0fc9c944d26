// Stand-in for the IDE platform's IdeBorderFactory: only what this project calls.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import java.awt.Color;
import java.awt.Font;

public final class IdeBorderFactory {
  private IdeBorderFactory() {
  }

  /**
   * Empty here; the platform's factory draws a line on each side the flags name.
   */
  public static Border createBorder(int borders) {
    return BorderFactory.createEmptyBorder();
  }

  public static TitledBorder createTitledBorder(String title, boolean hasIndent) {
    return BorderFactory.createTitledBorder(title);
  }

  public static final class PlainSmallWithIndent {
    private PlainSmallWithIndent() {
    }

    public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font, Color color) {
      return BorderFactory.createTitledBorder(border, title, justification, position, font, color);
    }
  }
}
