/*
 * Marks method call expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELMethodCallExpression extends ThymesElExpression {
}
