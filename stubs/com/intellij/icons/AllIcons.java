// Stand-in for the IDE platform's AllIcons: blank icons of the platform's size.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class FileTypes {
    public static final Icon Hprof = blank();
  }
}
