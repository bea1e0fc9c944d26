/*
 * Marks messages expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesMessagesExpression extends ThymesElExpression {
}
