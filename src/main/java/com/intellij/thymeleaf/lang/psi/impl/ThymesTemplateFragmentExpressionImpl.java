/*
 * An element built on one AST node that takes part in double dispatch: accept calls
 * visitTemplateFragmentExpression on a ThymesVisitor and otherwise defers to the superclass.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateFragmentExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateFragmentExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateFragmentExpression {
  public ThymesTemplateFragmentExpressionImpl(@NotNull ASTNode node) {
    // This class adds no fields, so all its state comes from the superclass built from the node.
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateFragmentExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
