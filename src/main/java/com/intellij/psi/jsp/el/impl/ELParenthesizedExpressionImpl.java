/*
 * PSI node for a parenthesized EL expression. Its one accessor returns the inner expression, or
 * null when no ELExpression child exists. Visitors are routed to visitELParenthesizedExpression if
 * they are EL visitors and to the ELExpressionImpl base otherwise.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELParenthesizedExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ELParenthesizedExpressionImpl extends ELExpressionImpl implements ELParenthesizedExpression {
  public ELParenthesizedExpressionImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(0);
    }
    visitor.visitELParenthesizedExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor == null) {
      $$$reportNull$$$0(1);
    }
    if (psiElementVisitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor) psiElementVisitor);
    else super.accept(psiElementVisitor);
  }

  @Nullable
  public ELExpression getELExpression() {
    // findChildByClass returns the first matching child or null, matching the @Nullable contract;
    // no failure code is used.
    return findChildByClass(ELExpression.class);
  }

  /**
   * Only the two accept overloads report here, so every code builds the same "visitor"/"accept"
   * argument message and throws IllegalArgumentException.
   */
  private static /* synthetic */ void $$$reportNull$$$0(int n) {
    Object[] objectArray = new Object[3];
    switch (n) {
      default: {
        objectArray[0] = "visitor";
        break;
      }
    }
    objectArray[1] = "com/intellij/psi/jsp/el/impl/ELParenthesizedExpressionImpl";
    objectArray[2] = "accept";
    String string = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objectArray);
    throw new IllegalArgumentException(string);
  }
}
