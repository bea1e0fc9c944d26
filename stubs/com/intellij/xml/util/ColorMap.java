// Stand-in for the IDE platform's ColorMap: the named colors of CSS and the system color names.
package com.intellij.xml.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ColorMap {
  private static final Map<String, String> NAMED = new HashMap<>();
  private static final Set<String> SYSTEM = Set.of(
    "activeborder", "activecaption", "appworkspace", "background", "buttonface", "buttonhighlight", "buttonshadow",
    "buttontext", "captiontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption",
    "inactivecaptiontext", "infobackground", "infotext", "menu", "menutext", "scrollbar", "threeddarkshadow",
    "threedface", "threedhighlight", "threedlightshadow", "threedshadow", "window", "windowframe", "windowtext");

  static {
    // Only part of the CSS named colors is listed, so a name such as aliceblue gives null here,
    // while the platform map knows it.
    String[] pairs = {
      "black", "#000000", "silver", "#c0c0c0", "gray", "#808080", "grey", "#808080", "white", "#ffffff", "maroon", "#800000",
      "red", "#ff0000", "purple", "#800080", "fuchsia", "#ff00ff", "magenta", "#ff00ff", "green", "#008000", "lime", "#00ff00",
      "olive", "#808000", "yellow", "#ffff00", "navy", "#000080", "blue", "#0000ff", "teal", "#008080", "aqua", "#00ffff",
      "cyan", "#00ffff", "orange", "#ffa500", "pink", "#ffc0cb", "brown", "#a52a2a", "gold", "#ffd700", "violet", "#ee82ee",
      "indigo", "#4b0082", "coral", "#ff7f50", "salmon", "#fa8072", "tomato", "#ff6347", "khaki", "#f0e68c", "beige", "#f5f5dc",
      "ivory", "#fffff0", "lavender", "#e6e6fa", "plum", "#dda0dd", "orchid", "#da70d6", "tan", "#d2b48c", "wheat", "#f5deb3",
      "crimson", "#dc143c", "chocolate", "#d2691e", "turquoise", "#40e0d0", "skyblue", "#87ceeb", "steelblue", "#4682b4",
      "lightgray", "#d3d3d3", "lightgrey", "#d3d3d3", "darkgray", "#a9a9a9", "darkgrey", "#a9a9a9", "darkred", "#8b0000",
      "darkgreen", "#006400", "darkblue", "#00008b", "lightblue", "#add8e6", "lightgreen", "#90ee90", "rebeccapurple", "#663399"};
    for (int i = 0; i < pairs.length; i += 2) NAMED.put(pairs[i], pairs[i + 1]);
  }

  private ColorMap() {
  }

  public static @Nullable String getHexCodeForColorName(@NotNull String colorName) {
    return NAMED.get(colorName.toLowerCase(Locale.ENGLISH));
  }

  public static boolean isSystemColorName(@NotNull String colorName) {
    return SYSTEM.contains(colorName.toLowerCase(Locale.ENGLISH));
  }

  /** The color a hex code ("#f00", "#ff0000") or a color name stands for, or null. */
  public static @Nullable java.awt.Color getColor(@NotNull String text) {
    String hex = text.startsWith("#") ? text.substring(1) : getHexCodeForColorName(text);
    if (hex == null) return null;
    if (hex.startsWith("#")) hex = hex.substring(1);
    if (hex.length() == 3) hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
    try {
      return hex.length() == 6 ? new java.awt.Color(Integer.parseInt(hex, 16)) : null;
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
