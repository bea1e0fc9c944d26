/*
 * Each typed callback forwards one step up, either to visitELExpression or to visitElement. A
 * subclass can therefore override one broad method to see many kinds, or a narrow one to catch a
 * single kind. If a narrow override does not call super, the broader callbacks never hear of that
 * node.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElementVisitor;

/**
 * Visits each kind of EL node; expression callbacks fall back to visitELExpression, the others to visitElement.
 */
public class ELGeneratedVisitor extends PsiElementVisitor {
  public void visitELAssignmentExpression(ELAssignmentExpression o) {
    visitELExpression(o);
  }

  public void visitELBinaryAdditionExpression(ELBinaryAdditionExpression o) {
    visitELExpression(o);
  }

  public void visitELBinaryAndExpression(ELBinaryAndExpression o) {
    visitELExpression(o);
  }

  public void visitELBinaryEqualityExpression(ELBinaryEqualityExpression o) {
    visitELExpression(o);
  }

  public void visitELBinaryMultiplyExpression(ELBinaryMultiplyExpression o) {
    visitELExpression(o);
  }

  public void visitELBinaryOrExpression(ELBinaryOrExpression o) {
    visitELExpression(o);
  }

  public void visitELBinaryRelationalExpression(ELBinaryRelationalExpression o) {
    visitELExpression(o);
  }

  /**
   * Map entries, entry lists and parameter lists are not ELExpression nodes, so they skip
   * visitELExpression and go straight to visitElement.
   */
  public void visitELMapEntry(ELMapEntry o) {
    visitElement(o);
  }

  public void visitELMapEntryList(ELMapEntryList o) {
    visitElement(o);
  }

  public void visitELMethodCallExpression(ELMethodCallExpression o) {
    visitELExpression(o);
  }

  public void visitELParameterList(ELParameterList o) {
    visitElement(o);
  }

  public void visitELParenthesizedExpression(ELParenthesizedExpression o) {
    visitELExpression(o);
  }

  public void visitELUnaryExpression(ELUnaryExpression o) {
    visitELExpression(o);
  }

  public void visitELVariable(ELVariable o) {
    visitELExpression(o);
  }

  /**
   * The shared fallback of every expression callback above; overriding only this method sees all
   * of them.
   */
  public void visitELExpression(ELExpression o) {
    visitElement(o);
  }
}
