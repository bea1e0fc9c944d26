/*
 * Empty composite-element type that tags selector nodes of this kind.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateXPathSelector extends ThymeleafPsiCompositeElement {
}
