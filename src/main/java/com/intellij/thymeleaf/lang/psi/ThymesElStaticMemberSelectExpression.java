/*
 * Marks static member select expression nodes; declares nothing beyond ThymesElExpression.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesElStaticMemberSelectExpression extends ThymesElExpression {
}
