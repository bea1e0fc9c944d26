/*
 * Marks select expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELSelectExpression extends ThymesElExpression {
}
