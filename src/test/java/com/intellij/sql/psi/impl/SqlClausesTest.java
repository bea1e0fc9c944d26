/*
 * Checks clause PSI classes against parsed text: LIMIT and OFFSET in keyword and comma forms, the
 * ELSIF and ELSE branches of an IF, and visitor dispatch to each clause's own visit method. limit
 * returns the first LIMIT clause parsed from a query.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlVisitor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Clauses the SQL parser reads: LIMIT and OFFSET, ELSIF and ELSE.
 */
class SqlClausesTest {
  static SqlLimitOffsetClauseImpl limit(String query) {
    return parse(query, SqlLimitOffsetClauseImpl.class).get(0);
  }

  @Test
  void limitAndOffsetWithKeywords() {
    SqlLimitOffsetClauseImpl clause = limit("select 1 LIMIT 10 OFFSET 5");
    // The clause spans from LIMIT to the end of the query and keeps the source's case.
    assertEquals("LIMIT 10 OFFSET 5", clause.getText());
    assertEquals("10", clause.getRowCountExpression().getText());
    assertEquals("5", clause.getOffsetExpression().getText());
  }

  @Test
  void commaFormTakesOffsetBeforeAndRowCountAfterTheComma() {
    // In the comma form the first number is the offset and the second the row count, so "5, 10"
    // skips 5 and takes 10.
    SqlLimitOffsetClauseImpl clause = limit("select 1 limit 5, 10");
    assertEquals("5", clause.getOffsetExpression().getText());
    assertEquals("10", clause.getRowCountExpression().getText());
  }

  @Test
  void keywordFollowedByNonExpressionGivesNull() {
    // ALL is not an expression, so there is no row count to return.
    assertNull(limit("select 1 limit all").getRowCountExpression());
  }

  /**
   * Shared IF text: one ELSIF branch and an ELSE holding two statements.
   */
  static final String IF = "if a then select 1; elsif b then select 2; else select 3; select 4; end if";

  @Test
  void elseIfTakesConditionAndThenBranch() {
    SqlElseIfClauseImpl elseIf = parse(IF, SqlElseIfClauseImpl.class).get(0);
    assertEquals("b", elseIf.getCondition().getText());
    // The THEN part of the ELSIF includes its statement and semicolon.
    assertEquals("then select 2;", elseIf.getThenClause().getText());
  }

  @Test
  void elseBodyKeepsCompositeChildrenInOrder() {
    SqlElseClauseImpl elseClause = parse(IF, SqlElseClauseImpl.class).get(0);
    // getBody streams the ELSE's statements in text order.
    assertEquals(List.of("select 3;", "select 4;"), elseClause.getBody().map(PsiElement::getText).toList());
  }

  @Test
  void visitorReachesTheClauseThroughItsOwnVisitMethod() {
    SqlElseClauseImpl elseClause = parse(IF, SqlElseClauseImpl.class).get(0);
    SqlLimitOffsetClauseImpl limit = limit("select 1 limit 3");
    List<String> seen = new ArrayList<>();
    // Three overrides: one for ELSE clauses, one for any clause, and one for expressions.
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
    // Even called through the PsiElementVisitor type, the ELSE clause reaches visitSqlElseClause,
    // not the generic clause method.
    elseClause.accept((com.intellij.psi.PsiElementVisitor)visitor);
    // The LIMIT clause has no override of its own here, so it falls back to visitSqlClause.
    limit.accept(visitor);
    // acceptChildren visits the clause's child expression "3", which adds "expr:3".
    SqlImplUtil.acceptChildren(limit, visitor);
    // Exactly one entry per call, in call order.
    assertEquals(List.of("else", "clause", "expr:3"), seen);
    assertEquals("3", limit.getRowCountExpression().getText());
  }
}
