// Stand-in for the IDE platform's IconUtil: only what this project calls.
package com.intellij.util;

import javax.swing.Icon;

public final class IconUtil {
  private IconUtil() {
  }

  /** The icon made brighter; the stand-in's blank icons stay as they are. */
  public static Icon brighter(Icon icon, int tones) {
    return icon;
  }

  /** The icon scaled; the stand-in's blank icons keep their size. */
  public static Icon scale(Icon icon, java.awt.Component ancestor, float scale) {
    return icon;
  }

  public static Icon getAddIcon() {
    return com.intellij.icons.AllIcons.General.Add;
  }

  /** The icon painted into an image of its size. */
  public static java.awt.image.BufferedImage toBufferedImage(Icon icon) {
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
                                                                          java.awt.image.BufferedImage.TYPE_INT_ARGB);
    java.awt.Graphics2D graphics = image.createGraphics();
    icon.paintIcon(null, graphics, 0, 0);
    graphics.dispose();
    return image;
  }
}
