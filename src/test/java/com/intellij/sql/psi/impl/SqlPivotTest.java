package com.intellij.sql.psi.impl;

import com.intellij.sql.SqlTestFiles;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlTableType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static org.junit.jupiter.api.Assertions.*;

class SqlPivotTest {
  static SqlPivotColumnDefinition column(String expression, String alias) {
    SqlPivotColumnDefinition definition = node(new SqlPivotColumnDefinition(SqlCompositeElementTypes.SQL_EXPRESSION), SqlClausesTest.number(expression));
    if (alias != null) definition.rawAddChildren(ws(), leaf(KEYWORD, "AS"), ws(), new SqlBlocksTest.Identifier(alias));
    return definition;
  }

  static SqlClauseImpl clause(String keyword, com.intellij.psi.impl.source.tree.TreeElement... children) {
    SqlClauseImpl clause = node(new SqlClauseImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, keyword));
    clause.rawAddChildren(children);
    return clause;
  }

  static List<String> names(SqlTableType type) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < type.getColumnCount(); i++) names.add(type.getColumnName(i));
    return names;
  }

  @Test
  void unpivotKeepsTheOtherColumnsAndAddsNameAndValueColumns() {
    SqlUnpivotedQueryExpressionImpl unpivot = node(new SqlUnpivotedQueryExpressionImpl(SqlCompositeElementTypes.SQL_QUERY_EXPRESSION),
      new SqlDmlTest.TableExpr("sales", "id", "q1", "Q2"), ws(), leaf(KEYWORD, "UNPIVOT ("),
      clause("", column("amount", null)),
      clause("FOR", column("quarter", null)),
      clause("IN", SqlDmlTest.column("q1"), leaf(KEYWORD, ","), SqlDmlTest.column("q2")), leaf(KEYWORD, ")"));
    SqlTestFiles.file(SqlDialects.getGenericDialect(), unpivot);
    assertEquals(List.of("id", "quarter", "amount"), names(unpivot.getSqlType()));

    SqlUnpivotedQueryExpressionImpl noValues = node(new SqlUnpivotedQueryExpressionImpl(SqlCompositeElementTypes.SQL_QUERY_EXPRESSION),
      new SqlDmlTest.TableExpr("sales", "id", "q1"), clause(""), clause("FOR", column("quarter", null)), clause("IN", SqlDmlTest.column("q1")));
    assertEquals(List.of("id"), names(noValues.getSqlType()), "no value column: only the rest");
  }

  @Test
  void pivotMakesAColumnOfEachValue() {
    SqlPivotedQueryExpressionImpl pivot = node(new SqlPivotedQueryExpressionImpl(SqlCompositeElementTypes.SQL_QUERY_EXPRESSION),
      new SqlDmlTest.TableExpr("t", "k", "x", "y"), leaf(KEYWORD, "PIVOT ("),
      clause("", node(new SqlExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "sum("), SqlDmlTest.column("x"), leaf(KEYWORD, ")"))),
      clause("FOR", SqlDmlTest.column("k")),
      clause("IN", column("'a'", "a"), leaf(KEYWORD, ","), column("'b'", null)), leaf(KEYWORD, ")"));
    SqlTestFiles.file(SqlDialects.getGenericDialect(), pivot);
    assertEquals(List.of("y", "a", "'b'"), names(pivot.getSqlType()));
    assertEquals(List.of(), names(node(new SqlPivotedQueryExpressionImpl(SqlCompositeElementTypes.SQL_QUERY_EXPRESSION), new SqlDmlTest.TableExpr("t", "k")).getSqlType()));
  }
}
