/*
 * Expression node for a value reference that only passes its element type on to SqlExpressionImpl.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class SqlValueReferenceExpression extends SqlExpressionImpl {

  public SqlValueReferenceExpression(@NotNull IElementType elementType) {
    super(elementType);
  }
}
