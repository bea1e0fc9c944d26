package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

/**
 * Types of the SQL tree's nodes that stand apart from statements and expressions.
 */
public interface SqlElementTypes extends SqlCompositeElementTypes, SqlCommonTokens, SqlCommonKeywords {
  /** A node the parser wraps around code it could not place; it counts as the code inside it. */
  IElementType SQL_DUMMY_BLOCK = new SqlCompositeElementType("SQL_DUMMY_BLOCK");
}
