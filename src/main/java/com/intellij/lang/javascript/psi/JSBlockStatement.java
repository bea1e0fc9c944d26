package com.intellij.lang.javascript.psi;

/**
 * A block { ... }, such as the body of a function.
 */
public interface JSBlockStatement extends JSSourceElement {
}
