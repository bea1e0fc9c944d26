/*
 * Error-spec node whose error code is its first direct SqlExpression child, or null when there is
 * none.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlErrorSpec;
import com.intellij.sql.psi.SqlExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlErrorCodeSpec extends SqlCompositeElementImpl implements SqlErrorSpec {
  public SqlErrorCodeSpec(@NotNull final IElementType elementType) {
    super(elementType);
  }

  public @Nullable SqlExpression getErrorCode() {
    return findChildByClass(SqlExpression.class);
  }
}
