/*
 * Expression marker that gives this selection node its own type.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateSelectionExpression extends ThymesElExpression {
}
