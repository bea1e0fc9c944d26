/*
 * Element wrapping a single AST node; accept checks the visitor's type, calling
 * visitTemplateSelectionExpression for a ThymesVisitor and the superclass's accept for any other.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateSelectionExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateSelectionExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateSelectionExpression {
  public ThymesTemplateSelectionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // This test must come before the cast, which a visitor of another type would fail.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateSelectionExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
