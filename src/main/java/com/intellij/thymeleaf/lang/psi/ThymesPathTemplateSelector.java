/*
 * Marker type for path template selector nodes; it declares no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesPathTemplateSelector extends ThymeleafPsiCompositeElement {
}
