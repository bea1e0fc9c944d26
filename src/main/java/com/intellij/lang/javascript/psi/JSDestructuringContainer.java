package com.intellij.lang.javascript.psi;

/**
 * A destructuring pattern that holds further names: {a, b} or [a, b].
 */
public interface JSDestructuringContainer extends JSElement {
}
