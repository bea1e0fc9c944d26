/*
 * PSI element for an EL assignment expression, wrapping the ASTNode given to its constructor.
 * Visitors reach it through two accept overloads: the generic one forwards an ELGeneratedVisitor
 * to the typed one. getELExpressionList exposes its expression children, and $$$reportNull$$$0
 * throws whenever a null visitor or a null child list turns up.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELAssignmentExpression;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELAssignmentExpressionImpl extends ELExpressionImpl implements ELAssignmentExpression {
  public ELAssignmentExpressionImpl(ASTNode astNode) {
    super(astNode);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(0);
    visitor.visitELAssignmentExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(1);
    // Only ELGeneratedVisitor instances get visitELAssignmentExpression; any other visitor goes to
    // the superclass accept, so the element still joins plain PSI walks.
    if (visitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor)visitor);
    else super.accept(visitor);
  }

  @NotNull
  public List<ELExpression> getELExpressionList() {
    // Collects the direct children that implement ELExpression; with no such children the list is
    // empty rather than null.
    List<ELExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELExpression.class);
    if (list == null) $$$reportNull$$$0(2);
    return list;
  }

  private static void $$$reportNull$$$0(int i) {
    // The return-value message has only two placeholders (class and method), hence the shorter
    // array for index 2.
    Object[] args = new Object[(i == 2) ? 2 : 3];
    switch (i) {
      case 0:
      case 1:
      default:
        args[0] = "visitor";
        break;
      case 2:
        args[0] = "com/intellij/psi/jsp/el/impl/ELAssignmentExpressionImpl";
        break;
    }
    switch (i) {
      case 0:
      case 1:
      default:
        args[1] = "com/intellij/psi/jsp/el/impl/ELAssignmentExpressionImpl";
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
