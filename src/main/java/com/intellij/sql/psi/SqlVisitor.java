/*
 * Subclasses override only the visit methods for the node kinds they handle. A call for a specific
 * kind climbs the fallback chain until it reaches an overridden method. Each node picks its entry
 * method in its accept, as SqlClauseImpl calls visitSqlClause. An override that does not call
 * super ends the climb, so the more general methods never see that node.
 */
package com.intellij.sql.psi;

import com.intellij.psi.PsiElementVisitor;

/**
 * Visitor of SQL trees: each visit method falls back to the one of the more general node kind, ending in
 * {@link #visitSqlElement}, which falls back to {@link #visitElement}.
 */
public class SqlVisitor extends PsiElementVisitor {
  public void visitSqlElement(SqlElement element) {
    // Reaching visitElement hands the node to the generic PSI visitor, so a subclass overriding
    // only visitElement still sees every SQL node.
    visitElement(element);
  }

  public void visitSqlClause(SqlClause clause) {
    visitSqlElement(clause);
  }

  public void visitSqlStatement(SqlStatement statement) {
    visitSqlElement(statement);
  }

  public void visitSqlExpression(SqlExpression expression) {
    visitSqlElement(expression);
  }

  public void visitSqlElseClause(SqlElseClause clause) {
    visitSqlClause(clause);
  }

  public void visitSqlElseIfClause(SqlElseIfClause clause) {
    visitSqlClause(clause);
  }

  public void visitSqlLimitClause(SqlLimitClause clause) {
    visitSqlClause(clause);
  }

  public void visitSqlExceptionClause(SqlExceptionClause clause) {
    visitSqlClause(clause);
  }

  /**
   * This falls back to visitSqlElement, not visitSqlClause, because SqlUsingClause is a composite
   * element rather than a clause, so clause handlers never see it.
   */
  public void visitSqlUsingClause(SqlUsingClause clause) {
    visitSqlElement(clause);
  }

  public void visitSqlLiteralExpression(SqlLiteralExpression expression) {
    visitSqlExpression(expression);
  }

  public void visitSqlBetweenExpression(SqlBetweenExpression expression) {
    visitSqlExpression(expression);
  }

  public void visitSqlValuesExpression(SqlValuesExpression expression) {
    visitSqlExpression(expression);
  }

  public void visitSqlBinaryExpression(SqlBinaryExpression expression) {
    visitSqlExpression(expression);
  }

  /**
   * Update and merge statements climb through here to visitSqlStatement, so one override covers
   * both.
   */
  public void visitSqlDmlStatement(SqlDmlStatement statement) {
    visitSqlStatement(statement);
  }

  public void visitSqlUpdateStatement(SqlUpdateStatement statement) {
    visitSqlDmlStatement(statement);
  }

  public void visitSqlMergeStatement(SqlMergeStatement statement) {
    visitSqlDmlStatement(statement);
  }

  public void visitSqlDmlInstruction(SqlDmlInstruction instruction) {
    visitSqlElement(instruction);
  }

  /**
   * A join is treated as a binary expression first, so an override of visitSqlBinaryExpression
   * also catches joins.
   */
  public void visitSqlJoinExpression(SqlJoinExpression expression) {
    visitSqlBinaryExpression(expression);
  }

  public void visitSqlFunctionCallExpression(SqlFunctionCallExpression expression) {
    visitSqlExpression(expression);
  }

  public void visitSqlDropStatement(SqlDropStatement statement) {
    visitSqlStatement(statement);
  }

  /**
   * As with USING, this skips visitSqlClause, because the interface is not a SqlClause.
   */
  public void visitSqlUpdatabilityClause(SqlUpdatabilityClause clause) {
    visitSqlElement(clause);
  }

  public void visitSqlBlockStatement(SqlBlockStatement statement) {
    visitSqlStatement(statement);
  }

  /**
   * A loop climbs through visitSqlBlockStatement, then through visitSqlStatement.
   */
  public void visitSqlLoopStatement(SqlLoopStatement statement) {
    visitSqlBlockStatement(statement);
  }

  public void visitSqlBatchBlock(SqlBatchBlock block) {
    visitSqlElement(block);
  }

  public void visitSqlLabelDefinition(SqlLabelDefinition definition) {
    visitSqlElement(definition);
  }
}
