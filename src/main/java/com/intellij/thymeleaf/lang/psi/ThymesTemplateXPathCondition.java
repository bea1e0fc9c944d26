/*
 * Composite-element marker for condition nodes; it declares no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateXPathCondition extends ThymeleafPsiCompositeElement {
}
