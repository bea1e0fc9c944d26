package com.intellij.lang.javascript.psi;

/**
 * do statement while (condition).
 */
public interface JSDoWhileStatement extends JSStatement, JSConditionOwner {
}
