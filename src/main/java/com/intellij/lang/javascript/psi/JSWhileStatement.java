package com.intellij.lang.javascript.psi;

/**
 * while (condition) statement.
 */
public interface JSWhileStatement extends JSStatement, JSConditionOwner {
}
