package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssStylesheet;

import org.jetbrains.annotations.NotNull;

/**
 * Receives stylesheets one by one; returning false stops the walk.
 */
public interface CssElementProcessor {
  /**
   * Return true to be handed the next stylesheet, false to stop.
   */
  boolean process(@NotNull CssStylesheet stylesheet);
}
