// Stand-in for the CDI plug-in's JavaeeCdiIcons: blank icons of the platform's size.
package com.intellij.cdi;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class JavaeeCdiIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final Icon Microprofile = blank();
}
