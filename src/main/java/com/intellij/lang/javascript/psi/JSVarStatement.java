package com.intellij.lang.javascript.psi;



/**
 * A statement that declares variables: var, let or const, or a class field statement.
 */
public interface JSVarStatement extends JSStatement {
}
