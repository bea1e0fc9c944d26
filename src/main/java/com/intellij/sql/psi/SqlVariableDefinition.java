/*
 * A definition of a variable, adding nothing beyond SqlDefinition.
 */
package com.intellij.sql.psi;

public interface SqlVariableDefinition extends SqlDefinition {
}
