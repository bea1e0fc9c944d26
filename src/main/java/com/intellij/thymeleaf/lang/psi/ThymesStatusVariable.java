/*
 * Placed under ThymesElExpression, so code that expects expressions accepts it.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesStatusVariable extends ThymesElExpression {
}
