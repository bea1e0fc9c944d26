/*
 * Empty composite-element type for variable initializer nodes.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesVariableInitializer extends ThymeleafPsiCompositeElement {
}
