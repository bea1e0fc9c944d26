/*
 * Marks binary condition expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELBinaryConditionExpression extends ThymesElExpression {
}
