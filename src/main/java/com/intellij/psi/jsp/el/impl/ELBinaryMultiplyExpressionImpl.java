/*
 * PSI element for an EL multiplicative expression, built on ELBinaryExpressionImpl. The generic
 * accept forwards an ELGeneratedVisitor to the typed overload, which calls
 * visitELBinaryMultiplyExpression, and leaves other visitors to the parent. getELExpressionList
 * returns its expression children, and $$$reportNull$$$0 throws on a null visitor or a null list.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELBinaryMultiplyExpression;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELBinaryMultiplyExpressionImpl extends ELBinaryExpressionImpl implements ELBinaryMultiplyExpression {
  public ELBinaryMultiplyExpressionImpl(ASTNode astNode) {
    super(astNode);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(0);
    visitor.visitELBinaryMultiplyExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(1);
    // Visitors that are not ELGeneratedVisitor reach ELBinaryExpressionImpl.accept, which calls
    // visitELBinaryExpression for an ELElementVisitor and visitElement otherwise.
    if (visitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor)visitor);
    else super.accept(visitor);
  }

  @NotNull
  public List<ELExpression> getELExpressionList() {
    // Includes every direct ELExpression child, unlike getLOperand and getROperand, which pick at
    // most two; with no children the list is empty.
    List<ELExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELExpression.class);
    if (list == null) $$$reportNull$$$0(2);
    return list;
  }

  /**
   * Index 0 or 1 means a null visitor reached accept and yields IllegalArgumentException; index 2
   * means a null child list and yields IllegalStateException with a message naming
   * getELExpressionList.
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
        args[0] = "com/intellij/psi/jsp/el/impl/ELBinaryMultiplyExpressionImpl";
        break;
    }
    switch (i) {
      case 0:
      case 1:
      default:
        args[1] = "com/intellij/psi/jsp/el/impl/ELBinaryMultiplyExpressionImpl";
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
