/*
 * Empty composite-element type for this selector node kind.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateJQuerySelector extends ThymeleafPsiCompositeElement {
}
