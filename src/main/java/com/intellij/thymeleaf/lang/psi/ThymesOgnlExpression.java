/*
 * Marks OGNL expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesOgnlExpression extends ThymesElExpression {
}
