/*
 * A composite node type outside ThymesElExpression; declares no members of its own.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesMessageArgument extends ThymeleafPsiCompositeElement {
}
