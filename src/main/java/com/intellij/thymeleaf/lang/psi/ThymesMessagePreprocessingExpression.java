/*
 * Marks message preprocessing expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesMessagePreprocessingExpression extends ThymesElExpression {
}
