package com.intellij.sql.psi;

/**
 * A definition node that adds nothing to SqlDefinition's name element and kind.
 */
public interface SqlLabelDefinition extends SqlDefinition {
}
