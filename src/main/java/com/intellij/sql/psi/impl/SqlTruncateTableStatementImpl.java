/*
 * PSI node for a TRUNCATE TABLE statement; it adds no members and passes its element type straight
 * to SqlStatementImpl.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlTruncateTableStatement;

import org.jetbrains.annotations.NotNull;

public class SqlTruncateTableStatementImpl extends SqlStatementImpl implements SqlTruncateTableStatement {
  public SqlTruncateTableStatementImpl(@NotNull final IElementType elementType) {
    super(elementType);
  }
}
