// Stand-in for the IDE platform's RowIcon (icons drawn side by side): only what this project calls.
package com.intellij.ui.icons;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Paints icons left to right, skipping nulls; width is their sum, height the tallest.
 */
public class RowIcon implements Icon {
  private final Icon[] myIcons;

  public RowIcon(Icon... icons) {
    myIcons = icons;
  }

  public Icon getIcon(int index) {
    return myIcons[index];
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (Icon icon : myIcons) {
      if (icon == null) continue;
      icon.paintIcon(c, g, x, y);
      x += icon.getIconWidth();
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (Icon icon : myIcons) width += icon == null ? 0 : icon.getIconWidth();
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (Icon icon : myIcons) height = Math.max(height, icon == null ? 0 : icon.getIconHeight());
    return height;
  }
}
