/*
 * Dispatches visitors over parsed query nodes: each node's accept calls the method for its own
 * kind, and each method here by default passes the node up to the method of its more general kind,
 * so an AND node goes through visitAndExpression, visitBinaryExpression, visitExpression and
 * finally visitElement. A subclass overrides only the level it cares about; overriding
 * visitExpression sees every expression kind whose more specific method it leaves alone. Clauses,
 * alias definitions and declarations skip the expression levels and go straight to visitElement.
 * In a QlRecursiveVisitor, whose visitElement descends into children, an override that does not
 * call super stops the descent below that node.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Visits query elements by kind. Each method by default hands the element on to the method of its more general kind,
 * ending at {@link #visitElement}.
 */
public class QlVisitor extends PsiElementVisitor {
  public void visitAggregateExpression(@NotNull QlAggregateExpression o) {
    visitExpression(o);
  }

  public void visitAliasDefinition(@NotNull QlAliasDefinition o) {
    visitElement(o);
  }

  public void visitAndExpression(@NotNull QlAndExpression o) {
    visitBinaryExpression(o);
  }

  public void visitArrayItemExpression(@NotNull QlArrayItemExpression o) {
    visitBinaryExpression(o);
  }

  public void visitBetweenExpression(@NotNull QlBetweenExpression o) {
    visitExpression(o);
  }

  /**
   * All seven binary kinds (AND, OR, comparison, MEMBER OF, multiply or divide, plus or minus,
   * array item) pass through here before visitExpression.
   */
  public void visitBinaryExpression(@NotNull QlBinaryExpression o) {
    visitExpression(o);
  }

  public void visitCaseExpression(@NotNull QlCaseExpression o) {
    visitExpression(o);
  }

  public void visitCollectionExpression(@NotNull QlCollectionExpression o) {
    visitExpression(o);
  }

  public void visitComparisonExpression(@NotNull QlComparisonExpression o) {
    visitBinaryExpression(o);
  }

  public void visitConcatFunctionExpression(@NotNull QlConcatFunctionExpression o) {
    visitExpression(o);
  }

  public void visitConstructorExpression(@NotNull QlConstructorExpression o) {
    visitExpression(o);
  }

  public void visitDerivedCollectionMemberDeclaration(@NotNull QlDerivedCollectionMemberDeclaration o) {
    visitElement(o);
  }

  public void visitElementExpression(@NotNull QlElementExpression o) {
    visitExpression(o);
  }

  /**
   * Every expression kind ends up here unless an override stops the chain; nodes with no method of
   * their own, such as parenthesized expressions, keyword literals and the general functions, are
   * handed here directly by their accept.
   */
  public void visitExpression(@NotNull QlExpression o) {
    visitElement(o);
  }

  public void visitFromClause(@NotNull QlFromClause o) {
    visitElement(o);
  }

  public void visitInExpression(@NotNull QlInExpression o) {
    visitExpression(o);
  }

  public void visitInVariableExpression(@NotNull QlInVariableExpression o) {
    visitExpression(o);
  }

  public void visitIndicesExpression(@NotNull QlIndicesExpression o) {
    visitExpression(o);
  }

  public void visitInputParameter(@NotNull QlInputParameter o) {
    visitExpression(o);
  }

  public void visitIsEmptyExpression(@NotNull QlIsEmptyExpression o) {
    visitExpression(o);
  }

  public void visitIsNullExpression(@NotNull QlIsNullExpression o) {
    visitExpression(o);
  }

  public void visitKeyValueExpression(@NotNull QlKeyValueExpression o) {
    visitExpression(o);
  }

  public void visitLikeExpression(@NotNull QlLikeExpression o) {
    visitExpression(o);
  }

  public void visitMemberOfExpression(@NotNull QlMemberOfExpression o) {
    visitBinaryExpression(o);
  }

  public void visitMulDivExpression(@NotNull QlMulDivExpression o) {
    visitBinaryExpression(o);
  }

  public void visitNotExpression(@NotNull QlNotExpression o) {
    visitExpression(o);
  }

  public void visitNumericFunctionExpression(@NotNull QlNumericFunctionExpression o) {
    visitExpression(o);
  }

  public void visitNumericLiteral(@NotNull QlNumericLiteral o) {
    visitExpression(o);
  }

  public void visitObjectSelectExpression(@NotNull QlObjectSelectExpression o) {
    visitExpression(o);
  }

  public void visitOrExpression(@NotNull QlOrExpression o) {
    visitBinaryExpression(o);
  }

  public void visitOrderByClause(@NotNull QlOrderByClause o) {
    visitElement(o);
  }

  public void visitPlusMinusExpression(@NotNull QlPlusMinusExpression o) {
    visitBinaryExpression(o);
  }

  public void visitQueryExpression(@NotNull QlQueryExpression o) {
    visitExpression(o);
  }

  public void visitReferenceExpression(@NotNull QlReferenceExpression o) {
    visitExpression(o);
  }

  public void visitRowConstructorExpression(@NotNull QlRowConstructorExpression o) {
    visitExpression(o);
  }

  public void visitSelectClause(@NotNull QlSelectClause o) {
    visitElement(o);
  }

  public void visitSelectStatement(@NotNull QlSelectStatement o) {
    visitStatement(o);
  }

  /**
   * Reached by SELECT statements through visitSelectStatement and by UPDATE and DELETE statements
   * directly.
   */
  public void visitStatement(@NotNull QlStatement o) {
    visitElement(o);
  }

  public void visitStringLiteral(@NotNull QlStringLiteral o) {
    visitExpression(o);
  }

  public void visitUnaryArithmeticExpression(@NotNull QlUnaryArithmeticExpression o) {
    visitExpression(o);
  }

  /**
   * A WHEN clause is not an expression, so it skips visitExpression.
   */
  public void visitWhenClause(@NotNull QlWhenClause o) {
    visitElement(o);
  }

  public void visitWhereClause(@NotNull QlWhereClause o) {
    visitElement(o);
  }
}
