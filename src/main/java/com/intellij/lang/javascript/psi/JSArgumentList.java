package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * The arguments of a call, with their parentheses: (a, b).
 */
public interface JSArgumentList extends JSElement {
  /**
   * Never null, so callers can loop over it without a check.
   */
  @NotNull
  JSExpression[] getArguments();
}
