/*
 * Marker type for node entries of this kind, with no members.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateXPathNode extends ThymeleafPsiCompositeElement {
}
