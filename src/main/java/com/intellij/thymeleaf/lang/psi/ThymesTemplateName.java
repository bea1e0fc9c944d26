/*
 * Joins the template-name-reference contract with the composite element type.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateName extends ThymeleafTemplateNameReference, ThymeleafPsiCompositeElement {
}
