/*
 * Marks multi-select expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELMultiSelectExpression extends ThymesElExpression {
}
