/*
 * PSI wrapper for a default-conditional node whose only behavior is choosing which visitor
 * callback receives it during a tree walk.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesDefaultConditionalExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesDefaultConditionalExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesDefaultConditionalExpression {
  public ThymesDefaultConditionalExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The instanceof test decides the route: a ThymesVisitor gets
    // visitDefaultConditionalExpression, and a plain platform visitor falls back to the generic
    // visitElement path.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitDefaultConditionalExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
