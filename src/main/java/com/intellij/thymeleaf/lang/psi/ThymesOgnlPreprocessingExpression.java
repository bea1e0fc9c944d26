/*
 * Marks OGNL preprocessing expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesOgnlPreprocessingExpression extends ThymesElExpression {
}
