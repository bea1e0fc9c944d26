/*
 * Empty composite-element type for URL name identifier nodes.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesUrlNameIdentifier extends ThymeleafPsiCompositeElement {
}
