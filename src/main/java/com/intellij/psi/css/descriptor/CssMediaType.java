package com.intellij.psi.css.descriptor;

/**
 * A media type that rules can be limited to ("@import url(a.css) screen").
 */
public enum CssMediaType {
  /**
   * Only screen has a constant. Other media types have none.
   */
  SCREEN
}
