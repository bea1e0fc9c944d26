/*
 * Wrapper for this types-expression node kind; its only logic is choosing which visitor callback
 * handles it during a tree walk.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesSpringElTypesExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesSpringElTypesExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesSpringElTypesExpression {
  public ThymesSpringElTypesExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor, subclasses included, receives visitSpringElTypesExpression; any other
    // visitor reaches visitElement through the base accept in the else branch.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitSpringElTypesExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
