/*
 * Composite-element marker for this URL node; it declares no methods of its own.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesServerRelatedUrl extends ThymeleafPsiCompositeElement {
}
