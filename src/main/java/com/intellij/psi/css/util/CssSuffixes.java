package com.intellij.psi.css.util;

import org.jetbrains.annotations.NonNls;

/**
 * Units that may follow a CSS number, by the kind of value they make.
 */
public final class CssSuffixes {
  /**
   * All entries are lower case: the units "Q" and "kHz" are listed as "q" and "khz".
   */
  @NonNls public static final String[] LENGTH_SUFFIXES = {
    "px", "em", "ex", "ch", "rem", "vw", "vh", "vmin", "vmax", "vb", "vi", "cm", "mm", "q", "in", "pt", "pc"};
  @NonNls public static final String[] RESOLUTION_SUFFIXES = {"dpi", "dpcm", "dppx", "x"};
  @NonNls public static final String[] FREQUENCY_SUFFIXES = {"hz", "khz"};
  @NonNls public static final String[] TIME_SUFFIXES = {"s", "ms"};
  @NonNls public static final String[] ANGLE_SUFFIXES = {"deg", "grad", "rad", "turn"};

  private CssSuffixes() {
  }
}
