/*
 * Expression subtype for parenthesized parts of a URL path; it has no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesUrlPathParenthesizedExpression extends ThymesElExpression {
}
