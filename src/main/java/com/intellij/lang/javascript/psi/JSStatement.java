package com.intellij.lang.javascript.psi;

/**
 * A statement of JavaScript code: an expression statement, a block, ...
 */
public interface JSStatement extends JSSourceElement {
}
