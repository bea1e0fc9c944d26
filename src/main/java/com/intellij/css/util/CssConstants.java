package com.intellij.css.util;

import org.jetbrains.annotations.NonNls;

import java.util.Set;

/**
 * Names the CSS support knows by heart.
 */
public final class CssConstants {
  /** Functions whose value is a color. */
  @NonNls public static final Set<String> COLOR_FUNCTIONS = Set.of("rgb", "rgba", "hsl", "hsla", "hwb", "lab", "lch", "oklab", "oklch", "color");

  /** Functions that take a color and change it ("color(red alpha(50%))"): a color among their arguments is no color of its own. */
  @NonNls public static final Set<String> FUNCTIONS_OVER_COLOR = Set.of("color", "color-mod");

  /**
   * Holds constants only and is never instantiated.
   */
  private CssConstants() {
  }
}
