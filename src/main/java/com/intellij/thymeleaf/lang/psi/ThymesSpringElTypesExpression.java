/*
 * Expression marker for this node kind; all of its members come from ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesSpringElTypesExpression extends ThymesElExpression {
}
