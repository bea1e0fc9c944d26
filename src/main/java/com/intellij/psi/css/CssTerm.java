package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * One value of a declaration ("12px", "red", "url(a.png)").
 */
public interface CssTerm extends CssElement {
  /**
   * One shared zero-length array to return when there are no terms.
   */
  CssTerm[] TERMS_EMPTY_ARRAY = new CssTerm[0];

  @NotNull
  CssTermType getTermType();
}
