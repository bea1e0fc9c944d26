/*
 * Statement node for a jump whose optional label is the first reference-expression child;
 * getLabelReference returns null when there is none.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlJumpStatement;
import com.intellij.sql.psi.SqlReferenceExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlJumpStatementImpl extends SqlStatementImpl implements SqlJumpStatement {
  public SqlJumpStatementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  public @Nullable SqlReferenceExpression getLabelReference() {
    return findChildByClass(SqlReferenceExpression.class);
  }
}
