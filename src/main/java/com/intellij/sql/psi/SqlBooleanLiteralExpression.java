/*
 * A boolean literal expression; isTrue gives its value.
 */
package com.intellij.sql.psi;

public interface SqlBooleanLiteralExpression extends SqlLiteralExpression {
  boolean isTrue();
}
