/*
 * Member-less expression type for selector nodes of this kind.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateNameSelectorExpression extends ThymesElExpression {
}
