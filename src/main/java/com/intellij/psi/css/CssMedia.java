package com.intellij.psi.css;

/**
 * An "@media" rule.
 */
public interface CssMedia extends CssAtRule {
}
