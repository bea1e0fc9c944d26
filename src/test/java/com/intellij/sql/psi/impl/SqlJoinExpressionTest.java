package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.SqlTestFiles;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlJoinConditionClause;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlUsingClause;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The row type of joined tables and the columns their parts see.
 */
class SqlJoinExpressionTest {
  static class On extends SqlClauseImpl implements SqlJoinConditionClause {
    On() {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(leaf(KEYWORD, "ON x"));
    }
  }

  static class Using extends SqlCompositeElementImpl implements SqlUsingClause {
    final SqlDmlTest.RefList list;

    Using(SqlDmlTest.RefList list) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      this.list = list;
      rawAddChildren(leaf(KEYWORD, "USING"), list);
    }

    @Override
    public SqlReferenceList getReferenceList() {
      return list;
    }
  }

  static List<String> names(SqlTableType type) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < type.getColumnCount(); i++) names.add(type.getColumnName(i));
    return names;
  }

  static SqlJoinExpressionImpl join(com.intellij.psi.impl.source.tree.TreeElement... children) {
    SqlJoinExpressionImpl join = node(new SqlJoinExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), children);
    SqlTestFiles.file(SqlDialects.getGenericDialect(), join);
    return join;
  }

  @Test
  void joinedTypeHasTheColumnsOfBothSides() {
    SqlDmlTest.TableExpr t1 = new SqlDmlTest.TableExpr("t1", "a", "b");
    SqlDmlTest.TableExpr t2 = new SqlDmlTest.TableExpr("t2", "b", "c");
    On on = new On();
    SqlJoinExpressionImpl join = join(t1, ws(), leaf(SqlCommonKeywords.SQL_LEFT, "LEFT"), ws(), leaf(SqlCommonKeywords.SQL_JOIN, "JOIN"), ws(), t2, ws(), on);
    assertEquals(List.of("a", "b", "b", "c"), names(join.getSqlType()));
    assertSame(join.getSqlType(), join.getSqlType(), "kept until the file changes");
    assertTrue(join.isLeft());
    assertFalse(join.isRight());
    assertEquals("LEFT", join.getOpSignElement().getText());
    assertSame(t2, join.getROperand());
    assertEquals(List.of("a", "b"), names(join.getSqlType(t2.getFirstChild())), "seen from the right side only the left one counts");

    SqlJoinExpressionImpl full = join(new SqlDmlTest.TableExpr("x"), leaf(SqlCommonKeywords.SQL_FULL, "FULL"), leaf(SqlCommonKeywords.SQL_JOIN, "JOIN"), new SqlDmlTest.TableExpr("y"));
    assertTrue(full.isLeft() && full.isRight());
    SqlJoinExpressionImpl comma = join(new SqlDmlTest.TableExpr("x"), leaf(SqlCommonTokens.SQL_COMMA, ","), new SqlDmlTest.TableExpr("y"));
    assertEquals(",", comma.getOpSignElement().getText());
  }

  @Test
  void naturalAndUsingJoinsKeepOneCopyOfTheSharedColumns() {
    SqlJoinExpressionImpl natural = join(new SqlDmlTest.TableExpr("t1", "id", "a"), leaf(SqlCommonKeywords.SQL_NATURAL, "NATURAL"), leaf(SqlCommonKeywords.SQL_JOIN, "JOIN"),
                                         new SqlDmlTest.TableExpr("t2", "ID", "b"));
    assertEquals(List.of("a", "ID", "b"), names(natural.getSqlType()), "the first of a pair goes, names compare without case");

    SqlDmlTest.TableExpr t1 = new SqlDmlTest.TableExpr("t1", "id", "a");
    SqlReferencesTest.Ref id = SqlDmlTest.column("id");
    id.target = t1.columns.get(0).element();
    SqlJoinExpressionImpl using = join(t1, leaf(SqlCommonKeywords.SQL_JOIN, "JOIN"), new SqlDmlTest.TableExpr("t2", "id", "b"), new Using(new SqlDmlTest.RefList(id)));
    assertEquals(List.of("a", "id", "b"), names(using.getSqlType()));
  }

  @Test
  void conditionSeesEachSideWhileOtherPlacesSeeTheJoinedType() {
    SqlDmlTest.TableExpr t1 = new SqlDmlTest.TableExpr("t1", "id");
    SqlDmlTest.TableExpr t2 = new SqlDmlTest.TableExpr("t2", "id");
    On on = new On();
    SqlJoinExpressionImpl join = join(t1, leaf(SqlCommonKeywords.SQL_NATURAL, "NATURAL"), leaf(SqlCommonKeywords.SQL_JOIN, "JOIN"), t2, on);
    List<PsiElement> seen = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> seen.add(element);
    join.processDeclarations(processor, ResolveState.initial(), on, on.getFirstChild());
    assertEquals(List.of(t1.columns.get(0).element(), t2.columns.get(0).element()), seen);

    seen.clear();
    join.processDeclarations(processor, ResolveState.initial(), null, join.getFirstChild());
    assertEquals(List.of(t2.columns.get(0).element()), seen, "the joined type has one id");

    seen.clear();
    join.processDeclarations(processor, ResolveState.initial(), t2, t2.getFirstChild());
    assertEquals(List.of(), seen, "an operand resolving its own alias");
    join.processDeclarations(processor, ResolveState.initial(), null, new SqlDmlTest.TableExpr("elsewhere"));
    assertEquals(List.of(), seen);
  }
}
