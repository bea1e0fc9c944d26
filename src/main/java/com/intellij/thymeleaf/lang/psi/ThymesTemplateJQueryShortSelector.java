/*
 * Marker for the short selector form; it declares no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateJQueryShortSelector extends ThymeleafPsiCompositeElement {
}
