/*
 * Joins the fragment-reference contract with the composite element type and declares nothing else.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateFragment extends ThymeleafFragmentReference, ThymeleafPsiCompositeElement {
}
