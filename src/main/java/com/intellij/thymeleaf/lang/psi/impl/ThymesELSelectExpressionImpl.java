/*
 * Select-expression node wrapper; accept picks the Thymeleaf-specific callback when it can and
 * otherwise uses the platform default.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELSelectExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELSelectExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELSelectExpression {
  public ThymesELSelectExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only ThymesVisitor exposes visitELSelectExpression, so the other branch hands plain visitors
    // to the inherited accept, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELSelectExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
