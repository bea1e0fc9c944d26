// Stand-in for the IDE platform's ColorUtil: only what this project calls.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.Color;

public final class ColorUtil {
  private ColorUtil() {
  }

  /** The color of "rgb" or "rrggbb" hex digits, with or without '#'; other text throws IllegalArgumentException. */
  public static @NotNull Color fromHex(@NotNull String str) {
    String hex = str.startsWith("#") ? str.substring(1) : str;
    if (hex.length() == 3) {
      hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
    }
    if (hex.length() != 6) throw new IllegalArgumentException("not a hex color: " + str);
    return new Color(Integer.parseInt(hex, 16));
  }

  /** The color with the alpha (0-255, kept in range). */
  public static @NotNull Color toAlpha(@NotNull Color color, int alpha) {
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.min(Math.max(alpha, 0), 255));
  }

  /** The color with the alpha given from 0 to 1. */
  public static @NotNull Color withAlpha(@NotNull Color color, double alpha) {
    return toAlpha(color, (int)(255 * alpha));
  }
}
