/*
 * Marker type for fragment parameter-name nodes; it has no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateFragmentParamName extends ThymeleafPsiCompositeElement {
}
