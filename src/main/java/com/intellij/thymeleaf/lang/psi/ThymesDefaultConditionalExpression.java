/*
 * Marks default conditional expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesDefaultConditionalExpression extends ThymesElExpression {
}
