/*
 * Parse-tree element backed by a single AST node; a ThymesVisitor passed to accept reaches
 * visitUrlExpression, and any other visitor reaches the superclass accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesUrlExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesUrlExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesUrlExpression {
  public ThymesUrlExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitUrlExpression(this);
    }
    else {
      // Only one branch runs, so no visitor is called twice for this node.
      super.accept(visitor);
    }
  }
}
