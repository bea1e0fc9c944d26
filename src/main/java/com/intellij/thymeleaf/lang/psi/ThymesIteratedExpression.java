/*
 * Marks iterated expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesIteratedExpression extends ThymesElExpression {
}
