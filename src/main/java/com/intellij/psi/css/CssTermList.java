package com.intellij.psi.css;

/**
 * The value of a declaration: its terms.
 */
public interface CssTermList extends CssElement {
}
