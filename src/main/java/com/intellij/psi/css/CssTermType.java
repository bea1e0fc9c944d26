package com.intellij.psi.css;

import com.intellij.psi.css.impl.CssTermTypeImpl;

/**
 * Kind of a CSS value term (length, color, ...). Kinds are shared constants compared by reference.
 */
public interface CssTermType {
  /** No known kind. */
  CssTermType UNKNOWN = new CssTermTypeImpl("UNKNOWN");
  /** The kind is taken from the context the value is used in. */
  CssTermType AS_NEEDED = new CssTermTypeImpl("AS_NEEDED");

  /**
   * This name is for display only. Kinds are told apart by reference, never by name.
   */
  String getName();
}
