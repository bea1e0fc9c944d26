package com.intellij.lang.javascript.psi;



/**
 * A variable, field or constant.
 */
public interface JSVariable extends JSElement {
}
