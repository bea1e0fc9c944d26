/*
 * Combines the ThymeleafReference contract with the composite element base type.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTextIdentifier extends ThymeleafReference, ThymeleafPsiCompositeElement {
}
