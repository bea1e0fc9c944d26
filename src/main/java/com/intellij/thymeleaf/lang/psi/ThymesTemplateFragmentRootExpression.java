/*
 * Expression marker for this root node; all of its behavior is inherited.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateFragmentRootExpression extends ThymesElExpression {
}
