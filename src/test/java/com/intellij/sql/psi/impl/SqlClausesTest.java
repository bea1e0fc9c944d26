package com.intellij.sql.psi.impl;

import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlVisitor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Clauses: LIMIT and OFFSET as the SQL parser reads them; ELSE and ELSIF (of procedural code the parser does not read)
 * built by hand.
 */
class SqlClausesTest {
  static final IElementType NUMBER = new IElementType("SQL_NUMBER", SqlLanguage.INSTANCE);
  static final IElementType LITERAL = new IElementType("SQL_NUMERIC_LITERAL", SqlLanguage.INSTANCE);
  static final IElementType CLAUSE = new IElementType("SQL_LIMIT_CLAUSE", SqlLanguage.INSTANCE);

  static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  static PsiWhiteSpaceImpl ws() {
    return new PsiWhiteSpaceImpl(" ");
  }

  static SqlExpressionImpl number(String text) {
    SqlExpressionImpl e = new SqlExpressionImpl(LITERAL);
    e.rawAddChildren(leaf(NUMBER, text));
    return e;
  }

  static <T extends CompositePsiElement> T node(T node, TreeElement... children) {
    node.rawAddChildren(children);
    return node;
  }

  static SqlLimitOffsetClauseImpl limit(String query) {
    return parse(query, SqlLimitOffsetClauseImpl.class).get(0);
  }

  @Test
  void limitAndOffsetWithKeywords() {
    SqlLimitOffsetClauseImpl clause = limit("select 1 LIMIT 10 OFFSET 5");
    assertEquals("LIMIT 10 OFFSET 5", clause.getText());
    assertEquals("10", clause.getRowCountExpression().getText());
    assertEquals("5", clause.getOffsetExpression().getText());
  }

  @Test
  void commaFormTakesOffsetBeforeAndRowCountAfterTheComma() {
    SqlLimitOffsetClauseImpl clause = limit("select 1 limit 5, 10");
    assertEquals("5", clause.getOffsetExpression().getText());
    assertEquals("10", clause.getRowCountExpression().getText());
  }

  @Test
  void keywordFollowedByNonExpressionGivesNull() {
    assertNull(limit("select 1 limit all").getRowCountExpression());
  }

  @Test
  void elseIfTakesConditionAndThenBranch() {
    SqlExpressionImpl cond = number("1");
    SqlClauseImpl then = new SqlClauseImpl(CLAUSE) {};
    SqlElseIfClauseImpl elseIf = node(new SqlElseIfClauseImpl(CLAUSE), leaf(NUMBER, "ELSIF"), ws(), cond, ws(), then);
    assertSame(cond, elseIf.getCondition());
    assertNull(elseIf.getThenClause(), "a plain clause is not a THEN clause");
  }

  @Test
  void elseBodyKeepsCompositeChildrenInOrder() {
    SqlStatementImpl first = new SqlStatementImpl(CLAUSE);
    SqlStatementImpl second = new SqlStatementImpl(CLAUSE);
    SqlElseClauseImpl elseClause = node(new SqlElseClauseImpl(CLAUSE), leaf(NUMBER, "ELSE"), ws(), first, ws(), second);
    assertEquals(List.of(first, second), elseClause.getBody().toList());
  }

  @Test
  void visitorReachesTheClauseThroughItsOwnVisitMethod() {
    SqlElseClauseImpl elseClause = new SqlElseClauseImpl(CLAUSE);
    SqlLimitOffsetClauseImpl limit = limit("select 1 limit 3");
    List<String> seen = new ArrayList<>();
    SqlVisitor visitor = new SqlVisitor() {
      @Override
      public void visitSqlElseClause(com.intellij.sql.psi.SqlElseClause clause) {
        seen.add("else");
      }

      @Override
      public void visitSqlClause(com.intellij.sql.psi.SqlClause clause) {
        seen.add("clause");
      }

      @Override
      public void visitSqlExpression(SqlExpression expression) {
        seen.add("expr:" + expression.getText());
      }
    };
    elseClause.accept((com.intellij.psi.PsiElementVisitor)visitor);
    limit.accept(visitor);
    SqlImplUtil.acceptChildren(limit, visitor);
    assertEquals(List.of("else", "clause", "expr:3"), seen);
    assertEquals("3", limit.getRowCountExpression().getText());
  }
}
