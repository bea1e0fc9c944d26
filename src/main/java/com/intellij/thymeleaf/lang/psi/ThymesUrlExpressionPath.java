/*
 * Marker type for URL path nodes that declares no methods.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesUrlExpressionPath extends ThymeleafPsiCompositeElement {
}
