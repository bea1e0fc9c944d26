package com.intellij.psi.css;

/**
 * A suffix of a simple selector (".a", "#b", ":c", "[d]").
 */
public interface CssSelectorSuffix extends CssElement {
  CssSelectorSuffix[] EMPTY_ARRAY = new CssSelectorSuffix[0];
}
