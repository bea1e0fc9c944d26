package com.intellij.psi.css;

/**
 * An at-rule (@media, @import, ...).
 */
public interface CssAtRule extends CssElement {
}
