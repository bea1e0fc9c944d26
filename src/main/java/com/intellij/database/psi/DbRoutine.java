package com.intellij.database.psi;

/**
 * A function or procedure of a data source as the tools see it.
 */
public interface DbRoutine extends DbElement {
}
