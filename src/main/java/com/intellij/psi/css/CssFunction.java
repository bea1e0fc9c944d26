package com.intellij.psi.css;

/**
 * A function call in a value ("calc(...)", "rgb(...)").
 */
public interface CssFunction extends CssElement, CssDescriptorOwner {
  /** The kind of value the function gives. */
  CssTermType getType();

  /** The function name ("rgb"). */
  String getName();
}
