/*
 * Parse-tree element wrapping a single AST node; accept gives a ThymesVisitor the
 * visitTemplateFragmentRootExpression callback and passes any other visitor to the inherited
 * accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateFragmentRootExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateFragmentRootExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateFragmentRootExpression {
  public ThymesTemplateFragmentRootExpressionImpl(@NotNull ASTNode node) {
    // The node must be non-null, as the annotation states, and the superclass receives it
    // unchanged.
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateFragmentRootExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
