// Stand-in for the IDE platform's IconManager: only what this project calls; an icon names its resource path.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class IconManager {
  private static final IconManager INSTANCE = new IconManager();

  public static IconManager getInstance() { return INSTANCE; }

  /** The element's icon with room for the layers (visibility and such) drawn after it. */
  public com.intellij.ui.icons.RowIcon createLayeredIcon(Object element, Icon icon, int flags) {
    return new com.intellij.ui.icons.RowIcon(icon);
  }

  public Icon getIcon(String path, ClassLoader classLoader) {
    return loadRasterizedIcon(path, classLoader, 0, 0);
  }

  public Icon loadRasterizedIcon(String path, ClassLoader classLoader, long cacheKey, int flags) {
    // Paints nothing at a fixed 16 by 16; the platform's loads the image.
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() { return 16; }

      @Override
      public int getIconHeight() { return 16; }

      @Override
      public String toString() { return path; }
    };
  }
}
