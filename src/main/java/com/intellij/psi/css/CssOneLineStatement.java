package com.intellij.psi.css;

/**
 * A statement that ends with a semicolon.
 */
public interface CssOneLineStatement extends CssElement {
}
