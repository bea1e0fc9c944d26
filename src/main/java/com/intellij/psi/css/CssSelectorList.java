package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * The comma-separated selectors of a ruleset ("h1, h2 > a").
 */
public interface CssSelectorList extends CssElement {
  /**
   * Never null; one entry for each comma-separated selector.
   */
  @NotNull
  CssSelector[] getSelectors();
}
