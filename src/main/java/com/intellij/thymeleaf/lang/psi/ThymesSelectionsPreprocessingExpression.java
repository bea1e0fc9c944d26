/*
 * Member-less expression subtype for this node kind; its behavior is inherited.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesSelectionsPreprocessingExpression extends ThymesElExpression {
}
