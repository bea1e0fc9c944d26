package com.intellij.database.psi;

/**
 * A trigger of a table as the tools see it.
 */
public interface DbTrigger extends DbElement {
}
