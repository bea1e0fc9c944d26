/*
 * Shared element types of the SQL tree, each pairing a debug name with the node class its factory
 * builds; a type given no factory gets generic composite nodes. Reference types carry the kind of
 * object their names point to, and the typed-definition types are built by
 * SqlTypedDefinitionElementType from the reference type of the name they define. Several types
 * share one node class, and some reference types serve more than one definition. Fields are set in
 * textual order, so a type passed to another type's constructor is declared above it.
 */
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.*;
import com.intellij.sql.psi.impl.SqlTreeElements.*;
import com.intellij.sql.psi.stubs.SqlTypedDefinitionElementType;
import com.intellij.sql.psi.stubs.SqlUseDatabaseStatementElementType;

/**
 * Types of the composite nodes of the SQL tree, shared by all dialects.
 */
public interface SqlCompositeElementTypes {
  /**
   * The fallback expression type, with its own generic Impl class.
   */
  IElementType SQL_EXPRESSION = new SqlCompositeElementType("SQL_EXPRESSION", SqlExpressionImpl::new);
  /**
   * SQL_STATEMENT, SQL_CALL_STATEMENT and SQL_IF_STATEMENT all build SqlStatementImpl nodes, so
   * code telling them apart must check the element type, not the class.
   */
  IElementType SQL_STATEMENT = new SqlCompositeElementType("SQL_STATEMENT", SqlStatementImpl::new);
  /**
   * The same QueryExpression class serves plain query expressions and SQL_UNION_EXPRESSION.
   */
  IElementType SQL_QUERY_EXPRESSION = new SqlCompositeElementType("SQL_QUERY_EXPRESSION", QueryExpression::new);
  /** WITH and its common table expressions, each a definition: name [(columns)] AS (query). */
  IElementType SQL_WITH_CLAUSE = new SqlCompositeElementType("SQL_WITH_CLAUSE");
  /**
   * No factory is given, so its nodes are generic SqlCompositeElementImpl.
   */
  IElementType SQL_GENERIC_ELEMENT = new SqlCompositeElementType("SQL_GENERIC_ELEMENT");
  /**
   * Array literals, ODBC escapes and ODBC function calls all build literal-expression nodes, while
   * ODBC_GENERIC stays a generic node.
   */
  IElementType SQL_ARRAY_LITERAL = new SqlCompositeElementType("SQL_ARRAY_LITERAL", SqlLiteralExpressionImpl::new);
  IElementType ODBC_ESCAPE = new SqlCompositeElementType("ODBC_ESCAPE", SqlLiteralExpressionImpl::new);
  IElementType ODBC_GENERIC = new SqlCompositeElementType("ODBC_GENERIC");
  IElementType ODBC_FUNCTION_CALL = new SqlCompositeElementType("ODBC_FUNCTION_CALL", SqlLiteralExpressionImpl::new);
  IElementType SQL_CALL_STATEMENT = new SqlCompositeElementType("SQL_CALL_STATEMENT", SqlStatementImpl::new);
  /**
   * Each reference type names one kind of object: these are for table, column and operator names.
   */
  SqlReferenceElementType SQL_TABLE_REFERENCE = new SqlReferenceElementType("SQL_TABLE_REFERENCE", ObjectKind.TABLE);
  /**
   * SQL_COLUMN_DEFINITION reuses this type for the name it defines, so it must stay above that
   * definition.
   */
  SqlReferenceElementType SQL_COLUMN_REFERENCE = new SqlReferenceElementType("SQL_COLUMN_REFERENCE", ObjectKind.COLUMN);
  SqlReferenceElementType SQL_OPERATOR_REFERENCE = new SqlReferenceElementType("SQL_OPERATOR_REFERENCE", ObjectKind.OPERATOR);
  /**
   * Must stay above SQL_TYPE_ELEMENT, whose family takes it in as a variant, so contains on the
   * family is true for both.
   */
  IElementType SQL_TYPE_ELEMENT_EXT = new SqlCompositeElementType("SQL_TYPE_ELEMENT_EXT");
  /** A type as written; the family takes in its extended form too. */
  SqlCompositeElementType.Family SQL_TYPE_ELEMENT = new SqlCompositeElementType.Family("SQL_TYPE_ELEMENT", TypeElement::new, SQL_TYPE_ELEMENT_EXT);
  IElementType SQL_TABLE_COLUMNS_LIST = new SqlCompositeElementType("SQL_TABLE_COLUMNS_LIST", TableColumnsList::new);
  /** A name alone, of any kind of object. */
  SqlReferenceElementType SQL_SHORT_REFERENCE = new SqlReferenceElementType("SQL_SHORT_REFERENCE", SqlDbElementType.ANY);
  /**
   * Used both for type references and as the name reference of SQL_RETURNS_CLAUSE below.
   */
  SqlReferenceElementType SQL_TYPE_REFERENCE = new SqlReferenceElementType("SQL_TYPE_REFERENCE", ObjectKind.OBJECT_TYPE);
  /**
   * MERGE's DML instruction builds the same node class as SQL_DML_INSTRUCTION.
   */
  IElementType SQL_MERGE_DML_INSTRUCTION = new SqlCompositeElementType("SQL_MERGE_DML_INSTRUCTION", SqlDmlInstructionImpl::new);
  /**
   * Parameter lists, table element lists and ON target clauses have no factory and are generic
   * nodes.
   */
  IElementType SQL_PARAMETER_LIST = new SqlCompositeElementType("SQL_PARAMETER_LIST");
  IElementType SQL_TABLE_ELEMENT_LIST = new SqlCompositeElementType("SQL_TABLE_ELEMENT_LIST");
  IElementType SQL_BLOCK_STATEMENT = new SqlCompositeElementType("SQL_BLOCK_STATEMENT", SqlBlockStatementImpl::new);
  IElementType SQL_ON_TARGET_CLAUSE = new SqlCompositeElementType("SQL_ON_TARGET_CLAUSE");
  /** RETURNS type of a routine: the typed result; kept in the stub tree when its routine is. */
  IElementType SQL_RETURNS_CLAUSE = SqlTypedDefinitionElementType.factory(SQL_TYPE_REFERENCE).fun("SQL_RETURNS_CLAUSE");
  /**
   * Each of these typed definitions is built from a reference type made just for its name, of the
   * kind the definition creates: object type, alias type, collection type.
   */
  IElementType SQL_TYPE_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_TYPE_DEFINITION_REFERENCE", ObjectKind.OBJECT_TYPE)).fun("SQL_TYPE_DEFINITION");
  IElementType SQL_ALIAS_TYPE_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_ALIAS_TYPE_REFERENCE", ObjectKind.ALIAS_TYPE)).fun("SQL_ALIAS_TYPE_DEFINITION");
  IElementType SQL_COLLECTION_TYPE_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_COLLECTION_TYPE_REFERENCE", ObjectKind.COLLECTION_TYPE)).fun("SQL_COLLECTION_TYPE_DEFINITION");
  IElementType SQL_COLUMN_GENERATED_CLAUSE = new SqlCompositeElementType("SQL_COLUMN_GENERATED_CLAUSE");

  // The nodes of the SQL parser.
  IElementType SQL_IDENTIFIER = new SqlCompositeElementType("SQL_IDENTIFIER", Identifier::new);
  /**
   * The SELECT statement, its SELECT clause and its table expression each build their own node
   * class from SqlTreeElements.
   */
  IElementType SQL_SELECT_STATEMENT = new SqlCompositeElementType("SQL_SELECT_STATEMENT", SelectStatement::new);
  IElementType SQL_UNION_EXPRESSION = new SqlCompositeElementType("SQL_UNION_EXPRESSION", QueryExpression::new);
  IElementType SQL_SELECT_CLAUSE = new SqlCompositeElementType("SQL_SELECT_CLAUSE", SelectClause::new);
  IElementType SQL_TABLE_EXPRESSION = new SqlCompositeElementType("SQL_TABLE_EXPRESSION", TableExpression::new);
  IElementType SQL_FROM_CLAUSE = new SqlCompositeElementType("SQL_FROM_CLAUSE", FromClause::new);
  /**
   * WHERE, HAVING and SET share SqlClauseImpl, as do the pivot, MERGE WHEN and INTO clauses below;
   * GROUP BY, ORDER BY, FROM and LIMIT have their own classes.
   */
  IElementType SQL_WHERE_CLAUSE = new SqlCompositeElementType("SQL_WHERE_CLAUSE", SqlClauseImpl::new);
  IElementType SQL_GROUP_BY_CLAUSE = new SqlCompositeElementType("SQL_GROUP_BY_CLAUSE", GroupByClause::new);
  IElementType SQL_HAVING_CLAUSE = new SqlCompositeElementType("SQL_HAVING_CLAUSE", SqlClauseImpl::new);
  IElementType SQL_ORDER_BY_CLAUSE = new SqlCompositeElementType("SQL_ORDER_BY_CLAUSE", OrderByClause::new);
  IElementType SQL_LIMIT_CLAUSE = new SqlCompositeElementType("SQL_LIMIT_CLAUSE", SqlLimitOffsetClauseImpl::new);
  /**
   * A join, its ON condition and its USING clause each have their own class; the ON condition
   * builds JoinCondition.
   */
  IElementType SQL_JOIN_EXPRESSION = new SqlCompositeElementType("SQL_JOIN_EXPRESSION", SqlJoinExpressionImpl::new);
  IElementType SQL_JOIN_CONDITION_CLAUSE = new SqlCompositeElementType("SQL_JOIN_CONDITION_CLAUSE", JoinCondition::new);
  IElementType SQL_USING_CLAUSE = new SqlCompositeElementType("SQL_USING_CLAUSE", SqlUsingClauseImpl::new);
  IElementType SQL_AS_EXPRESSION = new SqlCompositeElementType("SQL_AS_EXPRESSION", AsExpression::new);
  IElementType SQL_BINARY_EXPRESSION = new SqlCompositeElementType("SQL_BINARY_EXPRESSION", SqlBinaryExpressionImpl::new);
  IElementType SQL_BETWEEN_EXPRESSION = new SqlCompositeElementType("SQL_BETWEEN_EXPRESSION", SqlBetweenExpressionImpl::new);
  IElementType SQL_TYPE_CAST_EXPRESSION = new SqlCompositeElementType("SQL_TYPE_CAST_EXPRESSION", SqlTypeCastExpressionImpl::new);
  /**
   * Boolean literals get their own node type, apart from the other literals, which build Literal.
   */
  IElementType SQL_LITERAL_EXPRESSION = new SqlCompositeElementType("SQL_LITERAL_EXPRESSION", Literal::new);
  IElementType SQL_BOOLEAN_LITERAL = new SqlCompositeElementType("SQL_BOOLEAN_LITERAL", SqlBooleanLiteralExpressionImpl::new);
  IElementType SQL_PARENTHESIZED_EXPRESSION = new SqlCompositeElementType("SQL_PARENTHESIZED_EXPRESSION", ParenthesizedExpression::new);
  IElementType SQL_EXPRESSION_LIST = new SqlCompositeElementType("SQL_EXPRESSION_LIST", ExpressionList::new);
  IElementType SQL_FUNCTION_CALL = new SqlCompositeElementType("SQL_FUNCTION_CALL", FunctionCall::new);
  IElementType SQL_VALUES_EXPRESSION = new SqlCompositeElementType("SQL_VALUES_EXPRESSION", SqlValuesExpressionImpl::new);
  IElementType SQL_REFERENCE_LIST = new SqlCompositeElementType("SQL_REFERENCE_LIST", ReferenceList::new);
  IElementType SQL_CTE_DEFINITION = new SqlCompositeElementType("SQL_CTE_DEFINITION", Definition::new);
  IElementType SQL_COLUMN_DEFINITION = SqlTypedDefinitionElementType.factory(SQL_COLUMN_REFERENCE).fun("SQL_COLUMN_DEFINITION");
  IElementType SQL_CREATE_TABLE_STATEMENT = new SqlCompositeElementType("SQL_CREATE_TABLE_STATEMENT", CreateTable::new);
  IElementType SQL_DROP_STATEMENT = new SqlCompositeElementType("SQL_DROP_STATEMENT", SqlDropStatementImpl::new);
  IElementType SQL_TRUNCATE_STATEMENT = new SqlCompositeElementType("SQL_TRUNCATE_STATEMENT", SqlTruncateTableStatementImpl::new);
  /**
   * INSERT and DELETE share SqlDmlStatementImpl, while UPDATE has a class of its own.
   */
  IElementType SQL_INSERT_STATEMENT = new SqlCompositeElementType("SQL_INSERT_STATEMENT", SqlDmlStatementImpl::new);
  IElementType SQL_UPDATE_STATEMENT = new SqlCompositeElementType("SQL_UPDATE_STATEMENT", SqlUpdateStatementImpl::new);
  IElementType SQL_DELETE_STATEMENT = new SqlCompositeElementType("SQL_DELETE_STATEMENT", SqlDmlStatementImpl::new);
  IElementType SQL_DML_INSTRUCTION = new SqlCompositeElementType("SQL_DML_INSTRUCTION", SqlDmlInstructionImpl::new);
  IElementType SQL_SET_CLAUSE = new SqlCompositeElementType("SQL_SET_CLAUSE", SqlClauseImpl::new);
  IElementType SQL_ALTER_TABLE_STATEMENT = new SqlCompositeElementType("SQL_ALTER_TABLE_STATEMENT", AlterTable::new);
  /** PRIMARY KEY, UNIQUE and FOREIGN KEY ... REFERENCES, of a table or of one column. */
  SqlReferenceElementType SQL_KEY_REFERENCE = new SqlReferenceElementType("SQL_KEY_REFERENCE", ObjectKind.KEY);
  /**
   * Primary and unique key definitions share SQL_KEY_REFERENCE for their names; foreign keys get a
   * reference type of their own, of kind FOREIGN_KEY.
   */
  IElementType SQL_PRIMARY_KEY_DEFINITION = SqlTypedDefinitionElementType.factory(SQL_KEY_REFERENCE).fun("SQL_PRIMARY_KEY_DEFINITION");
  IElementType SQL_UNIQUE_KEY_DEFINITION = SqlTypedDefinitionElementType.factory(SQL_KEY_REFERENCE).fun("SQL_UNIQUE_KEY_DEFINITION");
  IElementType SQL_FOREIGN_KEY_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_FOREIGN_KEY_REFERENCE", ObjectKind.FOREIGN_KEY)).fun("SQL_FOREIGN_KEY_DEFINITION");
  /**
   * Declared before the USE statement type, which is built from it.
   */
  SqlReferenceElementType SQL_DATABASE_REFERENCE = new SqlReferenceElementType("SQL_DATABASE_REFERENCE", ObjectKind.DATABASE);
  /**
   * USE takes its own element type class, built from the database reference, not a typed
   * definition.
   */
  IElementType SQL_USE_DATABASE_STATEMENT = SqlUseDatabaseStatementElementType.factory(SQL_DATABASE_REFERENCE).fun("SQL_USE_DATABASE_STATEMENT");
  /**
   * PIVOT and UNPIVOT build separate query-expression classes; their columns are
   * SqlPivotColumnDefinition nodes.
   */
  IElementType SQL_PIVOT_EXPRESSION = new SqlCompositeElementType("SQL_PIVOT_EXPRESSION", SqlPivotedQueryExpressionImpl::new);
  IElementType SQL_UNPIVOT_EXPRESSION = new SqlCompositeElementType("SQL_UNPIVOT_EXPRESSION", SqlUnpivotedQueryExpressionImpl::new);
  /** The aggregates or value column, FOR and IN parts of a pivot. */
  IElementType SQL_PIVOT_CLAUSE = new SqlCompositeElementType("SQL_PIVOT_CLAUSE", SqlClauseImpl::new);
  IElementType SQL_PIVOT_COLUMN_DEFINITION = new SqlCompositeElementType("SQL_PIVOT_COLUMN_DEFINITION", SqlPivotColumnDefinition::new);
  /**
   * Index references point at objects of kind INDEX.
   */
  SqlReferenceElementType SQL_INDEX_REFERENCE = new SqlReferenceElementType("SQL_INDEX_REFERENCE", ObjectKind.INDEX);
  IElementType SQL_UPDATABILITY_CLAUSE = new SqlCompositeElementType("SQL_UPDATABILITY_CLAUSE", SqlUpdatabilityClauseImpl::new);
  IElementType SQL_LABEL_DEFINITION = new SqlCompositeElementType("SQL_LABEL_DEFINITION", SqlLabelDefinitionImpl::new);
  IElementType SQL_DECLARE_STATEMENT = new SqlCompositeElementType("SQL_DECLARE_STATEMENT", Declare::new);
  /**
   * Variables are typed definitions with a VARIABLE reference; DECLARE statements build Declare
   * nodes.
   */
  IElementType SQL_VARIABLE_DEFINITION = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_VARIABLE_REFERENCE", ObjectKind.VARIABLE)).fun("SQL_VARIABLE_DEFINITION");
  IElementType SQL_LOOP_STATEMENT = new SqlCompositeElementType("SQL_LOOP_STATEMENT", SqlLoopStatementImpl::new);
  /** The statements of a T-SQL file between two GO separators. */
  IElementType SQL_BATCH_BLOCK = new SqlCompositeElementType("SQL_BATCH_BLOCK", SqlBatchBlockImpl::new);
  /**
   * Packages and routines are typed definitions; triggers use their own definition type class,
   * with a TRIGGER reference.
   */
  IElementType SQL_CREATE_PACKAGE = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_PACKAGE_REFERENCE", ObjectKind.PACKAGE)).fun("SQL_CREATE_PACKAGE");
  IElementType SQL_CREATE_ROUTINE = SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_ROUTINE_REFERENCE", ObjectKind.ROUTINE)).fun("SQL_CREATE_ROUTINE");
  IElementType SQL_CREATE_TRIGGER = com.intellij.sql.psi.stubs.SqlTriggerDefinitionElementType.factory(new SqlReferenceElementType("SQL_TRIGGER_REFERENCE", ObjectKind.TRIGGER)).fun("SQL_CREATE_TRIGGER");
  IElementType SQL_MERGE_STATEMENT = new SqlCompositeElementType("SQL_MERGE_STATEMENT", SqlMergeStatementImpl::new);
  /** WHEN [NOT] MATCHED THEN and the instruction of a MERGE. */
  IElementType SQL_MERGE_WHEN_CLAUSE = new SqlCompositeElementType("SQL_MERGE_WHEN_CLAUSE", SqlClauseImpl::new);
  /**
   * IF builds a plain statement node, while its THEN, ELSE IF and ELSE parts each build their own
   * class.
   */
  IElementType SQL_IF_STATEMENT = new SqlCompositeElementType("SQL_IF_STATEMENT", SqlStatementImpl::new);
  IElementType SQL_THEN_CLAUSE = new SqlCompositeElementType("SQL_THEN_CLAUSE", ThenClause::new);
  IElementType SQL_ELSE_IF_CLAUSE = new SqlCompositeElementType("SQL_ELSE_IF_CLAUSE", SqlElseIfClauseImpl::new);
  IElementType SQL_ELSE_CLAUSE = new SqlCompositeElementType("SQL_ELSE_CLAUSE", SqlElseClauseImpl::new);
  /** LIKE table in a table's elements, or INHERITS (tables) after them. */
  IElementType SQL_LIKE_TABLE_CLAUSE = new SqlCompositeElementType("SQL_LIKE_TABLE_CLAUSE", SqlLikeTableClauseImpl::new);
  /** The users and roles GRANT gives to or REVOKE takes from. */
  IElementType SQL_AUTHORIZATION_IDENTIFIER = new SqlCompositeElementType("SQL_AUTHORIZATION_IDENTIFIER", SqlAuthorizationIdentifierImpl::new);
  /**
   * Index definitions build Index nodes rather than using a typed-definition type.
   */
  IElementType SQL_INDEX_DEFINITION = new SqlCompositeElementType("SQL_INDEX_DEFINITION", Index::new);
  /** INTO and the variables or table a SELECT writes its rows into. */
  IElementType SQL_INTO_CLAUSE = new SqlCompositeElementType("SQL_INTO_CLAUSE", SqlClauseImpl::new);
  /** EXCEPTION and the WHEN ... THEN handlers of a block. */
  IElementType SQL_EXCEPTION_CLAUSE = new SqlCompositeElementType("SQL_EXCEPTION_CLAUSE", SqlExceptionClauseImpl::new);
  /**
   * Each WHEN handler of an exception clause builds an ExceptionWhenClause node.
   */
  IElementType SQL_EXCEPTION_WHEN_CLAUSE = new SqlCompositeElementType("SQL_EXCEPTION_WHEN_CLAUSE", ExceptionWhenClause::new);
}
