/*
 * Parse-tree element over one AST node that dispatches accept by visitor type:
 * visitTemplateSelectorExpression for a ThymesVisitor, the superclass implementation otherwise.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateSelectorExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateSelectorExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateSelectorExpression {
  public ThymesTemplateSelectorExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateSelectorExpression(this);
    }
    else {
      // Without this branch, any visitor that is not a ThymesVisitor would skip this node.
      super.accept(visitor);
    }
  }
}
