/*
 * Unary-expression PSI node that lets Thymeleaf visitors handle it separately while generic tree
 * walkers see a plain element.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELUnaryExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELUnaryExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELUnaryExpression {
  public ThymesELUnaryExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The instanceof branch calls visitELUnaryExpression; the fallback keeps the visitElement
    // behavior inherited from the platform base.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELUnaryExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
