/*
 * A statement node whose target is given as a reference expression.
 */
package com.intellij.sql.psi;

public interface SqlDropStatement extends SqlStatement {
  SqlReferenceExpression getTargetExpression();
}
