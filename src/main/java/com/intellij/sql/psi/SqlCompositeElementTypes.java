package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;

/**
 * Types of the composite nodes of the SQL tree, shared by all dialects.
 */
public interface SqlCompositeElementTypes {
  IElementType SQL_EXPRESSION = new SqlCompositeElementType("SQL_EXPRESSION");
  IElementType SQL_STATEMENT = new SqlCompositeElementType("SQL_STATEMENT");
  IElementType SQL_QUERY_EXPRESSION = new SqlCompositeElementType("SQL_QUERY_EXPRESSION");
  IElementType SQL_GENERIC_ELEMENT = new SqlCompositeElementType("SQL_GENERIC_ELEMENT");
  IElementType SQL_ARRAY_LITERAL = new SqlCompositeElementType("SQL_ARRAY_LITERAL");
  IElementType ODBC_ESCAPE = new SqlCompositeElementType("ODBC_ESCAPE");
  IElementType ODBC_GENERIC = new SqlCompositeElementType("ODBC_GENERIC");
  IElementType ODBC_FUNCTION_CALL = new SqlCompositeElementType("ODBC_FUNCTION_CALL");
  IElementType SQL_CALL_STATEMENT = new SqlCompositeElementType("SQL_CALL_STATEMENT");
  SqlReferenceElementType SQL_TABLE_REFERENCE = new SqlReferenceElementType("SQL_TABLE_REFERENCE", ObjectKind.TABLE);
  SqlReferenceElementType SQL_COLUMN_REFERENCE = new SqlReferenceElementType("SQL_COLUMN_REFERENCE", ObjectKind.COLUMN);
  SqlReferenceElementType SQL_OPERATOR_REFERENCE = new SqlReferenceElementType("SQL_OPERATOR_REFERENCE", ObjectKind.OPERATOR);
}
