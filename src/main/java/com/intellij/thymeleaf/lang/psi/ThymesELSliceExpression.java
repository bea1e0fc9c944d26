/*
 * Marks slice expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELSliceExpression extends ThymesElExpression {
}
