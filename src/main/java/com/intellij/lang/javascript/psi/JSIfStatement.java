package com.intellij.lang.javascript.psi;

/**
 * if (condition) statement else statement.
 */
public interface JSIfStatement extends JSStatement, JSConditionOwner {
}
