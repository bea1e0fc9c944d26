/*
 * A composite node type that is not an expression; declares no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesMessagePropertyKey extends ThymeleafPsiCompositeElement {
}
