// Stand-in for the IDE platform's LayeredIcon: only what this project calls (icons painted over each other).
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class LayeredIcon implements Icon {
  private final Icon[] myIcons;
  private final int[] myShifts;

  public LayeredIcon(int layerCount) {
    myIcons = new Icon[layerCount];
    myShifts = new int[layerCount];
  }

  public void setIcon(Icon icon, int layer) {
    setIcon(icon, layer, 0);
  }

  public void setIcon(Icon icon, int layer, int shift) {
    myIcons[layer] = icon;
    myShifts[layer] = shift;
  }

  public Icon getIcon(int layer) {
    return myIcons[layer];
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < myIcons.length; i++) {
      if (myIcons[i] != null) myIcons[i].paintIcon(c, g, x + myShifts[i], y + myShifts[i]);
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (int i = 0; i < myIcons.length; i++) if (myIcons[i] != null) width = Math.max(width, myIcons[i].getIconWidth() + myShifts[i]);
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (int i = 0; i < myIcons.length; i++) if (myIcons[i] != null) height = Math.max(height, myIcons[i].getIconHeight() + myShifts[i]);
    return height;
  }
}
