/*
 * Empty marker interface that types the parameter-list node as a composite element.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesParameterList extends ThymeleafPsiCompositeElement {
}
