/*
 * Expression marker for a parenthesized node; adds nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesParenthesizedExpression extends ThymesElExpression {
}
