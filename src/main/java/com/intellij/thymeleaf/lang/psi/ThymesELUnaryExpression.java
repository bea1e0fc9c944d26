/*
 * Marks unary expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELUnaryExpression extends ThymesElExpression {
}
