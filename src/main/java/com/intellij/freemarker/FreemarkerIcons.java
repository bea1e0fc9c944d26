/*
 * Holds the icons as constants. Each one is a new 16 by 16 ARGB image with no pixels drawn, so it
 * shows as fully transparent.
 */
package com.intellij.freemarker;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/**
 * Icons of the FreeMarker support.
 */
public final class FreemarkerIcons {
  public static final Icon FreemarkerIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  public static final Icon Macro = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private FreemarkerIcons() {
  }
}
