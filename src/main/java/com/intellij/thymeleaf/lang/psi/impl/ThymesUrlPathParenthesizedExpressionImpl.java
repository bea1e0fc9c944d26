/*
 * Element built on a single AST node that takes part in double dispatch: a ThymesVisitor gets
 * visitUrlPathParenthesizedExpression, and other visitors fall back to the superclass accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesUrlPathParenthesizedExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesUrlPathParenthesizedExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesUrlPathParenthesizedExpression {
  public ThymesUrlPathParenthesizedExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // This test guards the cast, which a visitor of any other type would make throw.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitUrlPathParenthesizedExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
