package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasScopeAware;
import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Tables a clause takes columns from, the implicit "*" target and the databases USE names.
 */
class SqlTableSourcesTest {
  /** A table of the model: offers its columns, and records the walks that reached it. */
  static class Table extends SqlCompositeElementImpl implements DasScopeAware {
    final List<String> columns;
    int walks;
    boolean stop;

    Table(String... columns) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      this.columns = Arrays.asList(columns);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, @Nullable PsiElement lastParent, @NotNull PsiElement place) {
      walks++;
      for (String column : columns) {
        if (!processor.execute(leaf(KEYWORD, column), state)) return false;
      }
      return !stop;
    }
  }

  static SqlReferencesTest.Ref tableRef(String name, PsiElement target) {
    SqlReferencesTest.Ref ref = new SqlReferencesTest.Ref(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, name);
    ref.target = target;
    return ref;
  }

  static List<String> columns(SqlLikeTableClauseImpl clause, PsiElement lastParent) {
    List<String> names = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> names.add(element.getText());
    clause.processDeclarations(processor, ResolveState.initial(), lastParent, clause);
    return names;
  }

  @Test
  void likeClauseOffersTheColumnsOfItsTables() {
    Table t1 = new Table("a", "b");
    Table t2 = new Table("c");
    SqlReferenceListForTest list = node(new SqlReferenceListForTest(), tableRef("t1", t1), leaf(KEYWORD, ","), tableRef("t2", t2));
    SqlLikeTableClauseImpl clause = node(new SqlLikeTableClauseImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "INHERITS ("), list, leaf(KEYWORD, ")"));
    assertEquals(List.of("a", "b", "c"), columns(clause, null));
    assertNull(clause.getTableReference());

    assertEquals(List.of(), columns(clause, list), "names inside the clause do not resolve in its own tables");
    t1.stop = true;
    assertEquals(List.of("a", "b"), columns(clause, null), "a table that stops the walk stops it for all");
  }

  @Test
  void likeClauseWithOneTableAndUnresolvedNames() {
    SqlReferencesTest.Ref single = tableRef("t", new Table("x"));
    SqlLikeTableClauseImpl clause = node(new SqlLikeTableClauseImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "LIKE"), ws(), single);
    assertSame(single, clause.getTableReference());
    assertEquals(List.of(single), clause.getTableReferences());
    assertEquals(List.of("x"), columns(clause, null));

    SqlLikeTableClauseImpl unresolved = node(new SqlLikeTableClauseImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "LIKE"), ws(), tableRef("nowhere", null));
    assertEquals(List.of(), columns(unresolved, null));
    assertEquals(List.of(), new SqlLikeTableClauseImpl(SqlCompositeElementTypes.SQL_EXPRESSION).getTableReferences());
  }

  static class SqlReferenceListForTest extends SqlCompositeElementImpl implements com.intellij.sql.psi.SqlReferenceList {
    SqlReferenceListForTest() {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
    }
  }

  @Test
  void asteriskIsAnImplicitColumnOfItsContext() {
    SqlStatement select = parse("select *", SqlStatement.class).get(0);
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
    assertEquals(Arrays.asList("db", null, "s"), refs.stream().map(ref -> ref == null ? null : ref.getText()).toList());
    assertFalse(statement.isInclusive());
    assertSame(statement, refs.get(0).getParent());
    assertEquals("use db, default, s;", statement.getText());
  }
}
