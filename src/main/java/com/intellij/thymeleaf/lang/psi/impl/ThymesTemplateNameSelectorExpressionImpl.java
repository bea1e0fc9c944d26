/*
 * Parse-tree element backed by one AST node that takes part in the visitor pattern: a
 * ThymesVisitor receives visitTemplateNameSelectorExpression, and all other visitors get the
 * superclass accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateNameSelectorExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateNameSelectorExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateNameSelectorExpression {
  public ThymesTemplateNameSelectorExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Exactly one of the two branches runs per call, never both.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateNameSelectorExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
