package com.intellij.sql.dialects.mssql;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlKeywordTokenType;

/**
 * Tokens and nodes of the MS SQL Server dialect.
 */
public interface MsTypes {
  /** The batch separator of the MS SQL tools. */
  IElementType MSSQL_GO = new SqlKeywordTokenType("GO");
  /**
   * Keywords of T-SQL's BEGIN TRY ... END TRY BEGIN CATCH ... END CATCH.
   */
  IElementType MSSQL_TRY = new SqlKeywordTokenType("TRY");
  IElementType MSSQL_CATCH = new SqlKeywordTokenType("CATCH");
  /**
   * The node of an UPDATE STATISTICS statement.
   */
  IElementType MSSQL_UPDATE_STATISTICS_STATEMENT = new SqlCompositeElementType("MSSQL_UPDATE_STATISTICS_STATEMENT");
}
