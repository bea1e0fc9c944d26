/*
 * Typed as a ThymesElExpression so expression-wide handling also covers these nodes.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesSelectionsExpression extends ThymesElExpression {
}
