/*
 * Marks binary addition expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELBinaryAdditionExpression extends ThymesElExpression {
}
