package com.intellij.psi.css.impl.util.table;

import java.util.Set;

/**
 * Fixed names of the CSS scheme.
 */
public final class CssElementDescriptorConstants {
  /** The generic font families a font-family value may fall back on. */
  public static final Set<String> GENERIC_FONT_NAMES = Set.of(
    "serif", "sans-serif", "cursive", "fantasy", "monospace", "system-ui", "emoji", "math", "fangsong",
    "ui-serif", "ui-sans-serif", "ui-monospace", "ui-rounded");

  /**
   * Only constants live here. The Set.of above cannot be changed, so callers cannot add names.
   */
  private CssElementDescriptorConstants() {
  }
}
