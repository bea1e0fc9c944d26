package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.stubs.SqlTypedDefinitionElementType;

/**
 * Types of the composite nodes of the SQL tree, shared by all dialects.
 */
public interface SqlCompositeElementTypes {
  IElementType SQL_EXPRESSION = new SqlCompositeElementType("SQL_EXPRESSION");
  IElementType SQL_STATEMENT = new SqlCompositeElementType("SQL_STATEMENT");
  IElementType SQL_QUERY_EXPRESSION = new SqlCompositeElementType("SQL_QUERY_EXPRESSION");
  /** WITH and its common table expressions, each a definition: name [(columns)] AS (query). */
  IElementType SQL_WITH_CLAUSE = new SqlCompositeElementType("SQL_WITH_CLAUSE");
  IElementType SQL_GENERIC_ELEMENT = new SqlCompositeElementType("SQL_GENERIC_ELEMENT");
  IElementType SQL_ARRAY_LITERAL = new SqlCompositeElementType("SQL_ARRAY_LITERAL");
  IElementType ODBC_ESCAPE = new SqlCompositeElementType("ODBC_ESCAPE");
  IElementType ODBC_GENERIC = new SqlCompositeElementType("ODBC_GENERIC");
  IElementType ODBC_FUNCTION_CALL = new SqlCompositeElementType("ODBC_FUNCTION_CALL");
  IElementType SQL_CALL_STATEMENT = new SqlCompositeElementType("SQL_CALL_STATEMENT");
  SqlReferenceElementType SQL_TABLE_REFERENCE = new SqlReferenceElementType("SQL_TABLE_REFERENCE", ObjectKind.TABLE);
  SqlReferenceElementType SQL_COLUMN_REFERENCE = new SqlReferenceElementType("SQL_COLUMN_REFERENCE", ObjectKind.COLUMN);
  SqlReferenceElementType SQL_OPERATOR_REFERENCE = new SqlReferenceElementType("SQL_OPERATOR_REFERENCE", ObjectKind.OPERATOR);
  IElementType SQL_TYPE_ELEMENT_EXT = new SqlCompositeElementType("SQL_TYPE_ELEMENT_EXT");
  /** A type as written; the family takes in its extended form too. */
  SqlCompositeElementType.Family SQL_TYPE_ELEMENT = new SqlCompositeElementType.Family("SQL_TYPE_ELEMENT", SQL_TYPE_ELEMENT_EXT);
  IElementType SQL_TABLE_COLUMNS_LIST = new SqlCompositeElementType("SQL_TABLE_COLUMNS_LIST");
  /** A name alone, of any kind of object. */
  SqlReferenceElementType SQL_SHORT_REFERENCE = new SqlReferenceElementType("SQL_SHORT_REFERENCE", SqlDbElementType.ANY);
  SqlReferenceElementType SQL_TYPE_REFERENCE = new SqlReferenceElementType("SQL_TYPE_REFERENCE", ObjectKind.OBJECT_TYPE);
  IElementType SQL_MERGE_DML_INSTRUCTION = new SqlCompositeElementType("SQL_MERGE_DML_INSTRUCTION");
  IElementType SQL_PARAMETER_LIST = new SqlCompositeElementType("SQL_PARAMETER_LIST");
  IElementType SQL_TABLE_ELEMENT_LIST = new SqlCompositeElementType("SQL_TABLE_ELEMENT_LIST");
  IElementType SQL_BLOCK_STATEMENT = new SqlCompositeElementType("SQL_BLOCK_STATEMENT");
  IElementType SQL_ON_TARGET_CLAUSE = new SqlCompositeElementType("SQL_ON_TARGET_CLAUSE");
  /** RETURNS type of a routine: the typed result; kept in the stub tree when its routine is. */
  IElementType SQL_RETURNS_CLAUSE = SqlTypedDefinitionElementType.factory(SQL_TYPE_REFERENCE).fun("SQL_RETURNS_CLAUSE");
  IElementType SQL_TYPE_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_TYPE_DEFINITION_REFERENCE", ObjectKind.OBJECT_TYPE)).fun("SQL_TYPE_DEFINITION");
  IElementType SQL_ALIAS_TYPE_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_ALIAS_TYPE_REFERENCE", ObjectKind.ALIAS_TYPE)).fun("SQL_ALIAS_TYPE_DEFINITION");
  IElementType SQL_COLLECTION_TYPE_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_COLLECTION_TYPE_REFERENCE", ObjectKind.COLLECTION_TYPE)).fun("SQL_COLLECTION_TYPE_DEFINITION");
  IElementType SQL_COLUMN_GENERATED_CLAUSE = new SqlCompositeElementType("SQL_COLUMN_GENERATED_CLAUSE");
}
