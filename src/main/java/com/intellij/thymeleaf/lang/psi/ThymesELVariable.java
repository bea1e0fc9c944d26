/*
 * Marks variable nodes as expressions; declares no members of its own.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELVariable extends ThymesElExpression {
}
