package com.intellij.lang.javascript.psi;

/**
 * return, with the returned expression when there is one.
 */
public interface JSReturnStatement extends JSStatement {
}
