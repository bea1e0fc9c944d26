/*
 * Marks literal expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesLiteralExpression extends ThymesElExpression {
}
