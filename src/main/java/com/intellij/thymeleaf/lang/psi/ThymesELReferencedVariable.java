/*
 * Marks referenced variable nodes as expressions; declares no members of its own.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesELReferencedVariable extends ThymesElExpression {
}
