/*
 * Marks binary multiply expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELBinaryMultiplyExpression extends ThymesElExpression {
}
