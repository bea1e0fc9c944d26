/*
 * Draws a grey text hint or an icon at the right of a component, GAP pixels from its right edge
 * and centred vertically.
 */
package com.intellij.docker;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import javax.swing.Icon;
import javax.swing.JComponent;

/** Paints a grey hint, or an icon, at the right end of a settings component. */
public final class DockerConfigurablesUtil {
  private static final int GAP = 4;

  private DockerConfigurablesUtil() {
  }

  public static void paintHint(Graphics2D g, JComponent component, char[] hint) {
    FontMetrics metrics = g.getFontMetrics(component.getFont());
    int width = metrics.charsWidth(hint, 0, hint.length);
    // Right-aligned: a width of 200 and a hint 60 wide give x = 200 - 60 - 4 = 136.
    int x = component.getWidth() - width - GAP;
    // The baseline that centres the text: a height of 30, a font height of 16 and an ascent of 12
    // give (30 - 16) / 2 + 12 = 19.
    int y = (component.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
    g.setColor(Color.GRAY);
    g.drawChars(hint, 0, hint.length, x, y);
  }

  public static void paintHintIcon(Graphics2D g, JComponent component, Icon icon) {
    int x = component.getWidth() - icon.getIconWidth() - GAP;
    int y = (component.getHeight() - icon.getIconHeight()) / 2;
    icon.paintIcon(component, g, x, y);
  }
}
