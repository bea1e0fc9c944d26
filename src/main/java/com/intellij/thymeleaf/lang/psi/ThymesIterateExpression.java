/*
 * Marks iterate expression nodes; adds no members to ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesIterateExpression extends ThymesElExpression {
}
