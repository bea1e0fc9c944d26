/*
 * A lock-table statement node that adds nothing to the base statement behaviour, leaving even
 * visitor dispatch to the base class.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlLockTableStatement;

import org.jetbrains.annotations.NotNull;

public class SqlLockTableStatementImpl extends SqlStatementImpl implements SqlLockTableStatement {
  public SqlLockTableStatementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }
}
