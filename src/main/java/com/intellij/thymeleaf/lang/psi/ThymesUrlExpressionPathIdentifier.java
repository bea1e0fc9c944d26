/*
 * Member-less composite-element type for identifiers inside a URL path.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesUrlExpressionPathIdentifier extends ThymeleafPsiCompositeElement {
}
