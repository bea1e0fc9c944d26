/*
 * PSI element for an EL equality comparison, built on ELBinaryExpressionImpl. It gives typed
 * visitors visitELBinaryEqualityExpression and lets other visitors through to the parent's accept.
 * getELExpressionList reports every expression child. $$$reportNull$$$0 converts a null visitor or
 * a null list into an exception naming the offending parameter or method.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELBinaryEqualityExpression;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELBinaryEqualityExpressionImpl extends ELBinaryExpressionImpl implements ELBinaryEqualityExpression {
  public ELBinaryEqualityExpressionImpl(ASTNode astNode) {
    super(astNode);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(0);
    visitor.visitELBinaryEqualityExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(1);
    // Any visitor other than an ELGeneratedVisitor goes to ELBinaryExpressionImpl.accept: an
    // ELElementVisitor there gets visitELBinaryExpression, anything else visitElement.
    if (visitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor)visitor);
    else super.accept(visitor);
  }

  @NotNull
  public List<ELExpression> getELExpressionList() {
    // Keeps every direct ELExpression child, so its size is not limited to two like the operand
    // getters; with no children it is an empty list.
    List<ELExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELExpression.class);
    if (list == null) $$$reportNull$$$0(2);
    return list;
  }

  /**
   * Index 0 or 1 reports a null visitor passed to accept as IllegalArgumentException; index 2
   * reports a null result of getELExpressionList as IllegalStateException.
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
        args[0] = "com/intellij/psi/jsp/el/impl/ELBinaryEqualityExpressionImpl";
        break;
    }
    switch (i) {
      case 0:
      case 1:
      default:
        args[1] = "com/intellij/psi/jsp/el/impl/ELBinaryEqualityExpressionImpl";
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
