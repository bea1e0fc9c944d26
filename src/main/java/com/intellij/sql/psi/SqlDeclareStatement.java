package com.intellij.sql.psi;

/**
 * DECLARE of variables, cursors, exceptions...: its definitions are its children.
 */
public interface SqlDeclareStatement extends SqlStatement {
}
