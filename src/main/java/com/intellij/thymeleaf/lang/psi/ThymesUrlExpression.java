/*
 * Expression marker for URL expression nodes; all of its behavior is inherited.
 */
package com.intellij.thymeleaf.lang.psi;

public interface ThymesUrlExpression extends ThymesElExpression {
}
