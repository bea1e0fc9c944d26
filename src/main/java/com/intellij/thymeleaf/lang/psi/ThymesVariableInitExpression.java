/*
 * Expression marker for variable-initializing nodes; its behavior is inherited.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesVariableInitExpression extends ThymesElExpression {
}
