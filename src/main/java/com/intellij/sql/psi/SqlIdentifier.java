package com.intellij.sql.psi;

/**
 * A name as written: plain or quoted.
 */
public interface SqlIdentifier extends SqlNameElement {
}
