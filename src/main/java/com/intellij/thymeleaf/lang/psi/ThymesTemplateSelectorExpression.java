/*
 * Empty expression subtype used to recognize selector expression nodes.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateSelectorExpression extends ThymesElExpression {
}
