/*
 * Empty composite-element subtype that gives this condition node its own type.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesSpringSecuritySimpleCondition extends ThymeleafPsiCompositeElement {
}
