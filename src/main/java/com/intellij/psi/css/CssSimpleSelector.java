package com.intellij.psi.css;

/**
 * One compound part of a selector ("a.b" in "a.b > c").
 */
public interface CssSimpleSelector extends CssElement {
}
