/*
 * Marks literal substitution message expressions; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesLiteralSubstitutionMessageExpression extends ThymesElExpression {
}
