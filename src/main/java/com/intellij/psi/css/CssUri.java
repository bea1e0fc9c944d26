package com.intellij.psi.css;

/**
 * A "url(...)" value.
 */
public interface CssUri extends CssElement {
  /** The address, without "url(" and quotes. */
  String getValue();
}
