/*
 * Expression subtype with no members, used to tell these nodes apart by type.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesTemplateFragmentExpression extends ThymesElExpression {
}
