package com.intellij.database.psi;

/**
 * A package of routines (a specification and a body) as the tools see it.
 */
public interface DbPackage extends DbElement {
}
