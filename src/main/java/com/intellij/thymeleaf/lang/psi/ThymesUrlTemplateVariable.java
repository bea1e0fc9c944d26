/*
 * Placed under ThymesElExpression with no members of its own.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesUrlTemplateVariable extends ThymesElExpression {
}
