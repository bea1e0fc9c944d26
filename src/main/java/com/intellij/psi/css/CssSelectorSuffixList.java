package com.intellij.psi.css;

/**
 * The suffixes (".a", "#b", ":c", "[d]") of one simple selector.
 */
public interface CssSelectorSuffixList extends CssElement {
}
