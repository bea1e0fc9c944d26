/*
 * Marks OGNL ternary expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesOgnlTernaryExpression extends ThymesElExpression {
}
