package com.intellij.psi.css.descriptor;

import java.util.Comparator;

/**
 * The media groups of CSS: the kinds of media a property or a media feature applies to. ALL stands for every medium.
 */
public enum CssMediaGroup {
  /**
   * COMPARATOR sorts by name, which puts ALL first, unlike the declaration order.
   */
  CONTINUOUS, PAGED, VISUAL, AUDIO, SPEECH, TACTILE, GRID, BITMAP, INTERACTIVE, STATIC, ALL;

  /** Orders the groups by name, so that listed groups read the same every time. */
  public static final Comparator<CssMediaGroup> COMPARATOR = Comparator.comparing(CssMediaGroup::name);
}
