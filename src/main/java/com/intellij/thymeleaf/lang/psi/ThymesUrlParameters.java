/*
 * Composite-element marker that groups URL parameter nodes under one type.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesUrlParameters extends ThymeleafPsiCompositeElement {
}
