package com.intellij.sql.psi;

/**
 * An index, as a key or a constraint declares it along with itself.
 */
public interface SqlIndexDefinition extends SqlDefinition {
}
