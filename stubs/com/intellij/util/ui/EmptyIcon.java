// Stand-in for the IDE platform's EmptyIcon: only what this project calls.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Graphics;

public final class EmptyIcon implements javax.swing.Icon {
  public static final EmptyIcon ICON_16 = new EmptyIcon(16);

  private final int mySize;

  private EmptyIcon(int size) {
    mySize = size;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return mySize;
  }

  @Override
  public int getIconHeight() {
    return mySize;
  }
}
