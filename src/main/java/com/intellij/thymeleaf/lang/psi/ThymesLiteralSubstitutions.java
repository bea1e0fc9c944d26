/*
 * A composite node type that is not an expression; adds no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesLiteralSubstitutions extends ThymeleafPsiCompositeElement {
}
