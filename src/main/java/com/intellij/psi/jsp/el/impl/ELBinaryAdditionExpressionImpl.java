/*
 * PSI element for an EL addition expression, built on ELBinaryExpressionImpl for operand and
 * operator lookup. It adds typed visitor dispatch and a list of all its expression children. The
 * generic accept forwards ELGeneratedVisitor instances to the typed overload and leaves other
 * visitors to the parent, while $$$reportNull$$$0 throws on a null visitor or a null child list.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELBinaryAdditionExpression;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELBinaryAdditionExpressionImpl extends ELBinaryExpressionImpl implements ELBinaryAdditionExpression {
  public ELBinaryAdditionExpressionImpl(ASTNode astNode) {
    super(astNode);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(0);
    visitor.visitELBinaryAdditionExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(1);
    // Visitors that are not ELGeneratedVisitor fall back to ELBinaryExpressionImpl.accept, which
    // calls visitELBinaryExpression for an ELElementVisitor and visitElement otherwise.
    if (visitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor)visitor);
    else super.accept(visitor);
  }

  @NotNull
  public List<ELExpression> getELExpressionList() {
    // Unlike getLOperand and getROperand, this keeps every direct ELExpression child and is not
    // capped at two entries; no children gives an empty list.
    List<ELExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELExpression.class);
    if (list == null) $$$reportNull$$$0(2);
    return list;
  }

  /**
   * Index 0 or 1 means a null visitor reached accept and raises IllegalArgumentException; index 2
   * means a null child list and raises IllegalStateException with a two-part message.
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
        args[0] = "com/intellij/psi/jsp/el/impl/ELBinaryAdditionExpressionImpl";
        break;
    }
    switch (i) {
      case 0:
      case 1:
      default:
        args[1] = "com/intellij/psi/jsp/el/impl/ELBinaryAdditionExpressionImpl";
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
