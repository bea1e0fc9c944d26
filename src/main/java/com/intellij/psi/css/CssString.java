package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A quoted string in a stylesheet.
 */
public interface CssString extends CssElement {
  /** The text between the quotes. */
  @NotNull
  String getValue();
}
