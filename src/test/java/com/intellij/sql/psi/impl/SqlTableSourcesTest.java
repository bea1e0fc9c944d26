/*
 * Covers the INHERITS and LIKE clauses of CREATE TABLE, a SqlAsteriskSymbol built by hand, and USE
 * with several targets. The columns helper runs processDeclarations on a clause and records the
 * text of every offered element. A null lastParent asks from outside the clause, while one of its
 * children asks from inside.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Tables a clause takes columns from, the implicit "*" target and the databases USE names.
 */
class SqlTableSourcesTest {
  /**
   * A prefix that declares t1 (a, b) and t2 (c), so that table references in the clauses resolve.
   */
  static final String TABLES = "create table t1 (a int, b int); create table t2 (c int);\n";

  static List<String> columns(SqlLikeTableClauseImpl clause, PsiElement lastParent) {
    List<String> names = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> names.add(element.getText());
    // The clause itself is passed as place, and lastParent decides whether the asking side is
    // inside it.
    clause.processDeclarations(processor, ResolveState.initial(), lastParent, clause);
    return names;
  }

  @Test
  void inheritsClauseOffersTheColumnsOfItsTables() {
    SqlLikeTableClauseImpl clause = parse(TABLES + "create table x (id int) inherits (t1, t2)", SqlLikeTableClauseImpl.class).get(0);
    // INHERITS offers the columns of each listed table, in list order.
    assertEquals(List.of("a int", "b int", "c int"), columns(clause, null));
    // INHERITS with two tables yields no single table reference.
    assertNull(clause.getTableReference());
    assertEquals(List.of(), columns(clause, clause.getLastChild()), "names inside the clause do not resolve in its own tables");
  }

  @Test
  void likeClauseWithOneTableAndUnresolvedNames() {
    SqlLikeTableClauseImpl clause = parse(TABLES + "create table y (like t2)", SqlLikeTableClauseImpl.class).get(0);
    assertEquals("t2", clause.getTableReference().getText());
    assertEquals(List.of(clause.getTableReference()), clause.getTableReferences());
    assertEquals(List.of("c int"), columns(clause, null));
    // A table name that resolves to nothing offers no columns and raises no error.
    assertEquals(List.of(), columns(parse("create table z (like nowhere)", SqlLikeTableClauseImpl.class).get(0), null));
  }

  @Test
  void asteriskIsAnImplicitColumnOfItsContext() {
    SqlStatement select = parse("select *", SqlStatement.class).get(0);
    // The symbol is built directly on a statement and the empty table type. Its name and kind are
    // fixed, and the statement given becomes both its context and its navigation element.
    SqlAsteriskSymbol star = new SqlAsteriskSymbol(select, SqlTableTypeBase.EMPTY_TABLE);
    assertEquals("*", star.getName());
    assertEquals(ObjectKind.COLUMN, star.getKind());
    assertSame(SqlTableTypeBase.EMPTY_TABLE, star.getTableType());
    assertSame(select, star.getContext());
    assertSame(select, star.getNavigationElement());
  }

  @Test
  void useStatementNamesItsTargetsAndDefaultAsNull() {
    SqlUseDatabaseStatementImpl statement = parse("use db, default, s;", SqlUseDatabaseStatementImpl.class).get(0);
    List<SqlReferenceExpression> refs = statement.getUseReferences();
    // DEFAULT gives a null entry in its position, so the list keeps one slot per target and
    // callers must handle null.
    assertEquals(Arrays.asList("db", null, "s"), refs.stream().map(ref -> ref == null ? null : ref.getText()).toList());
    assertFalse(statement.isInclusive());
    assertSame(statement, refs.get(0).getParent());
    // The text of the statement includes the trailing semicolon.
    assertEquals("use db, default, s;", statement.getText());
  }
}
