/*
 * Supertype that most expression node interfaces here extend; declares no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesElExpression extends ThymeleafPsiCompositeElement {
}
