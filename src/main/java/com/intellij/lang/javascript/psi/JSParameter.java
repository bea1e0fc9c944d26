package com.intellij.lang.javascript.psi;



/**
 * A parameter of a function.
 */
public interface JSParameter extends JSElement {
}
