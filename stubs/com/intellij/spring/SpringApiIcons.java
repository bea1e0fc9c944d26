// Stand-in for the Spring plug-in's SpringApiIcons: blank icons of the platform's size.
package com.intellij.spring;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SpringApiIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final Icon Spring = blank();
  public static final Icon RequestMapping = blank();
  public static final Icon SpringWeb = blank();
}
