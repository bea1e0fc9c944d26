/*
 * Slice-expression node over an AST node, with accept as its one piece of logic and dispatch by
 * visitor type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELSliceExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELSliceExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELSliceExpression {
  public ThymesELSliceExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // ThymesVisitor instances get visitELSliceExpression, and any other PsiElementVisitor falls
    // back to visitElement through the base class.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELSliceExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
