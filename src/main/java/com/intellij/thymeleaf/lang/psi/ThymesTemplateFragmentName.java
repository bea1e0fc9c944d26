/*
 * Combines the template-fragment-reference contract with the composite element base type.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateFragmentName extends ThymeleafTemplateFragmentReference, ThymeleafPsiCompositeElement {
}
