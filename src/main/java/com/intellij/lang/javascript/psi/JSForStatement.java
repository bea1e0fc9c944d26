package com.intellij.lang.javascript.psi;

/**
 * for (init; condition; update) statement, and the for-in and for-of loops.
 */
public interface JSForStatement extends JSStatement {
}
