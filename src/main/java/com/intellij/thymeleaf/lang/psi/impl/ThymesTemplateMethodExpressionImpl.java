/*
 * Wraps one AST node as a parse-tree element; accept dispatches a ThymesVisitor to
 * visitTemplateMethodExpression and otherwise calls the inherited accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateMethodExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateMethodExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateMethodExpression {
  public ThymesTemplateMethodExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateMethodExpression(this);
    }
    else {
      // The fallback lets visitors written against the base visitor type still see this node.
      super.accept(visitor);
    }
  }
}
