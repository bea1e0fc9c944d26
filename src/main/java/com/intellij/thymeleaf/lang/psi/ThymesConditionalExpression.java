/*
 * Marks conditional expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesConditionalExpression extends ThymesElExpression {
}
