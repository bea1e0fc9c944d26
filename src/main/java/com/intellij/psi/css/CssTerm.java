package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * One value of a declaration ("12px", "red", "url(a.png)").
 */
public interface CssTerm extends CssElement {
  @NotNull
  CssTermType getTermType();
}
