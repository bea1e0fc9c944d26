/*
 * Expression subtype with no members beyond those of ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateMethodExpression extends ThymesElExpression {
}
