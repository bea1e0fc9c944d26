package com.intellij.lang.javascript.psi;

/**
 * A call, written in code or implied, whose generic arguments can be evaluated.
 */
public interface JSCallItem {
}
