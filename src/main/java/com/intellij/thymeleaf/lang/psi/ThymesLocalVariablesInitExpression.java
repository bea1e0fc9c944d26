/*
 * Marks local variable initialisation expressions; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesLocalVariablesInitExpression extends ThymesElExpression {
}
