package com.intellij.lang.javascript.psi;

/**
 * A statement with a label: outer: for (...) {...}.
 */
public interface JSLabeledStatement extends JSElement {
}
