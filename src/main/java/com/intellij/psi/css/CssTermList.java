package com.intellij.psi.css;

/**
 * The value of a declaration: its terms.
 */
public interface CssTermList extends CssElement {
  /** The value's terms, in order. */
  default CssTerm[] getTerms() {
    return java.util.Arrays.stream(getChildren()).filter(CssTerm.class::isInstance).toArray(CssTerm[]::new);
  }
}
