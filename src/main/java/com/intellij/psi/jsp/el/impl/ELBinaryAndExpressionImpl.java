/*
 * PSI element for an EL logical-and expression, layered on ELBinaryExpressionImpl. The generic
 * accept hands an ELGeneratedVisitor to the typed overload, which calls
 * visitELBinaryAndExpression, and leaves every other visitor to the parent. getELExpressionList
 * lists the expression children, and $$$reportNull$$$0 turns a null visitor or a null list into an
 * exception.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELBinaryAndExpression;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELBinaryAndExpressionImpl extends ELBinaryExpressionImpl implements ELBinaryAndExpression {
  public ELBinaryAndExpressionImpl(ASTNode astNode) {
    super(astNode);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(0);
    visitor.visitELBinaryAndExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(1);
    // Non-ELGeneratedVisitor visitors reach ELBinaryExpressionImpl.accept, which gives an
    // ELElementVisitor visitELBinaryExpression and any other visitor only visitElement.
    if (visitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor)visitor);
    else super.accept(visitor);
  }

  @NotNull
  public List<ELExpression> getELExpressionList() {
    // Returns all direct ELExpression children, not just the two operands that getLOperand and
    // getROperand pick; with none it is empty.
    List<ELExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELExpression.class);
    if (list == null) $$$reportNull$$$0(2);
    return list;
  }

  /**
   * Indices 0 and 1 stand for a null visitor in accept and throw IllegalArgumentException; index 2
   * stands for a null child list and throws IllegalStateException.
   */
  private static void $$$reportNull$$$0(int i) {
    Object[] args = new Object[(i == 2) ? 2 : 3];
    switch (i) {
      case 0:
      case 1:
      default:
        args[0] = "visitor";
        break;
      case 2:
        args[0] = "com/intellij/psi/jsp/el/impl/ELBinaryAndExpressionImpl";
        break;
    }
    switch (i) {
      case 0:
      case 1:
      default:
        args[1] = "com/intellij/psi/jsp/el/impl/ELBinaryAndExpressionImpl";
        break;
      case 2:
        args[1] = "getELExpressionList";
        break;
    }
    switch (i) {
      case 0:
      case 1:
      default:
        args[2] = "accept";
        break;
      case 2:
        break;
    }
    String format = String.format((i == 2) ? "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
    RuntimeException ex;
    switch (i) {
      case 0:
      case 1:
      default:
        ex = new IllegalArgumentException(format);
        break;
      case 2:
        ex = new IllegalStateException(format);
        break;
    }
    throw ex;
  }
}
